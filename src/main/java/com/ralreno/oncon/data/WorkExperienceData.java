package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * One entry of a user's work history.
 */
public class WorkExperienceData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String expid;
    public String company;
    public String position;
    public String time;
    public String description;

    public WorkExperienceData(String expid, String company, String position, String time, String description) {
        this.expid = expid;
        this.company = company;
        this.position = position;
        this.time = time;
        this.description = description;
    }

    public WorkExperienceData() {
    }
}
