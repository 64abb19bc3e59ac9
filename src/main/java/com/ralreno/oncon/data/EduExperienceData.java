package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * One entry of a user's education history.
 */
public class EduExperienceData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String expid;
    public String school;
    public String speciality;
    public String record;
    public String time;
    public String description;

    public EduExperienceData(String expid, String school, String speciality, String record, String time, String description) {
        this.expid = expid;
        this.school = school;
        this.speciality = speciality;
        this.record = record;
        this.time = time;
        this.description = description;
    }

    public EduExperienceData() {
    }
}
