package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * An education entry of a connection's background.
 */
public class EducationInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String school;
    public String major;
    public String degree;
    public String edudesc;
    public String edutime;
}
