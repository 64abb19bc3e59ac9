package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * A job entry of a connection's background.
 */
public class JobInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String company;
    public String time;
    public String jobtitle;
    public String jobdesc;
}
