package com.obnomex.slide.agentapp.model.gcmmodel;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The scheduled tasks of the app by tag, shared by the whole process.
 */
public class TaskCollection {

    private static TaskCollection instance;

    private final Map<String, TaskTracker> tasks = new HashMap<>();

    private TaskCollection() {
    }

    public static synchronized TaskCollection getInstance(Context context) {
        if (instance == null) {
            instance = new TaskCollection();
        }
        return instance;
    }

    public synchronized TaskTracker getTask(String tag) {
        return tasks.get(tag);
    }

    /**
     * Stores the tracker under its tag, replacing an earlier one with the same tag.
     */
    public synchronized void updateTask(TaskTracker task) {
        tasks.put(task.getTag(), task);
    }
}
