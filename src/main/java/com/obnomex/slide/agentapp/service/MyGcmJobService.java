/*
 * Connects the job queue's GCM-based scheduler to the JobManager kept by the SlideApplication
 * instance.
 */
package com.obnomex.slide.agentapp.service;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.scheduling.GcmJobSchedulerService;
import com.obnomex.slide.agentapp.application.SlideApplication;

public class MyGcmJobService extends GcmJobSchedulerService {
    @Override
    protected JobManager getJobManager() {
        return SlideApplication.getInstance().getJobManager();
    }
}
