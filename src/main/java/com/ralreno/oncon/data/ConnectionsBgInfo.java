package com.ralreno.oncon.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The work and education background of a connection.
 */
public class ConnectionsBgInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<JobInfo> jobBgInfoList = new ArrayList<JobInfo>();
    public List<EducationInfo> eduBgInfoList = new ArrayList<EducationInfo>();
}
