// Stand-in for the Xiaomi MiPush SDK's XMJobService: the job that wakes the MiPush service. No
// MiPush connection exists on the host, so a job has no work to do and finishes at once.
package com.xiaomi.push.service;

import android.app.job.JobParameters;
import android.app.job.JobService;

public class XMJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
