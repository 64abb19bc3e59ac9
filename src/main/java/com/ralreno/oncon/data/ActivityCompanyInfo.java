package com.ralreno.oncon.data;

import java.io.Serializable;

/** The company an activity post belongs to. */
public class ActivityCompanyInfo implements Serializable {
    public String companyid;
    public String companyName;
}
