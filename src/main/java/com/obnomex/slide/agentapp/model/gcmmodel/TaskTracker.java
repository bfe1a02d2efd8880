package com.obnomex.slide.agentapp.model.gcmmodel;

import android.util.Log;

import com.obnomex.slide.agentapp.service.LoggingService;

/**
 * A task scheduled through TaskSchedulerService, known by its tag, with the number of times it has
 * run.
 */
public class TaskTracker {

    private final String tag;
    private int executionCount;

    public TaskTracker(String tag) {
        this.tag = tag;
    }

    /**
     * A tracker for a tag that no stored task has, so that its run is still counted.
     */
    public static TaskTracker emptyTaskWithTag(String tag) {
        return new TaskTracker(tag);
    }

    public String getTag() {
        return tag;
    }

    /**
     * Records one run of the task and logs it.
     */
    public void execute(LoggingService.Logger logger) {
        executionCount++;
        logger.log(Log.INFO, "Executed task " + tag + " (run " + executionCount + ")");
    }
}
