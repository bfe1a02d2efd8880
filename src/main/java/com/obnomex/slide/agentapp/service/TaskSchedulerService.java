/*
 * Runs GCM Network Manager tasks by tag. onRunTask looks the tag up in the TaskCollection,
 * executes the matching TaskTracker with this service's logger and writes the tracker back. An
 * unknown tag is logged, and an empty tracker made for that tag is executed and stored, so the tag
 * is known from then on.
 */
package com.obnomex.slide.agentapp.service;

import android.util.Log;

import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;
import com.obnomex.slide.agentapp.model.gcmmodel.TaskCollection;
import com.obnomex.slide.agentapp.model.gcmmodel.TaskTracker;

public class TaskSchedulerService extends GcmTaskService {
    private LoggingService.Logger logger = new LoggingService.Logger(this);
    @Override
    public int onRunTask(TaskParams taskParams) {

        String tag = taskParams.getTag();

        TaskCollection allTasks = TaskCollection.getInstance(this);

        TaskTracker t = allTasks.getTask(tag);

        if (t != null) {

            t.execute(logger);

            allTasks.updateTask(t);

        } else {

            logger.log(Log.ERROR, "Could not find task with tag "+tag);

            t = TaskTracker.emptyTaskWithTag(tag);

            t.execute(logger);

            allTasks.updateTask(t);
        }
        // 0 is read by GcmTaskService as success, whatever the task did.
        return 0;
    }
}
