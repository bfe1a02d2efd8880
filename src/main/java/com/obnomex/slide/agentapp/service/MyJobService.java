/*
 * Connects the job queue's framework JobScheduler service to the JobManager kept by the
 * SlideApplication instance.
 */
package com.obnomex.slide.agentapp.service;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.scheduling.FrameworkJobSchedulerService;
import com.obnomex.slide.agentapp.application.SlideApplication;

public class MyJobService extends FrameworkJobSchedulerService {
    @Override
    protected JobManager getJobManager() {
        return SlideApplication.getInstance().getJobManager();
    }
}
