package com.ralreno.oncon.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A second-level group of personal apps.
 */
public class PersonAppGroupData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String app_class2_code;
    public String app_class2_name;
    public String app_class2_priority;
    public ArrayList<PersonAppData> subApps = new ArrayList<>();
}
