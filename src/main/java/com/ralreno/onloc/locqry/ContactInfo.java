package com.ralreno.onloc.locqry;

import java.io.Serializable;

/**
 * A person whose location can be queried.
 */
public class ContactInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String empId;
    public String name;
    public String mobile;
    public String pinyin;

    /** The name, or the mobile when there is no name. */
    public String getShowName() {
        return name == null || name.length() == 0 ? mobile : name;
    }
}
