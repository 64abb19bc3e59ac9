package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * An enterprise registered through the app, with its review state and contact person.
 */
public class Enterprise implements Serializable {

    private static final long serialVersionUID = 1L;

    public String enter_name;
    public String enter_code;
    public String validateStatus;
    public String contact_email;
    public String contact_fax;
    public String contact_mobile;
    public String contact_name;
    public String create_time;
    public String creator;
    public String enter_address;
    public boolean primary;
    public String remark;
    public String authority;
    public String pic;
    public String postCode;
    public String pwd;

    public Enterprise(String enter_name, String enter_code, String validateStatus) {
        this.enter_name = enter_name;
        this.enter_code = enter_code;
        this.validateStatus = validateStatus;
    }

    public Enterprise() {
    }
}
