package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * A business card of the card holder (table busicard): the person, the company and the card style.
 */
public class BusiCard implements Serializable {

    private static final long serialVersionUID = 1L;

    public String primarykey;
    public String onconUUID;
    public String name;
    public String mobile;
    public String enterName;
    public String email;
    public String positionName;
    public String deptName;
    public String style;
    public String pinyin;
}
