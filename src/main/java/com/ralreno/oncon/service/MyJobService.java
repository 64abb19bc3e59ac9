package com.ralreno.oncon.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

import unnamed.AppLifecycleManager;

/**
 * The periodic sync job: makes sure the background service runs, and from N on schedules the
 * next run (the job there is one-shot).
 */
public class MyJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        AppLifecycleManager.startMyService();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            AppLifecycleManager.scheduleSyncJob(this);
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
