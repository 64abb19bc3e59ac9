package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * A category of public accounts.
 */
public class CategoryData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String updTime;
}
