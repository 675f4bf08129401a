/*
 * Holds one transition of a download task's state. The constructor fixes the old state, the new
 * state and the task in final fields, and the getters only read them back. Because of that, one
 * event can be handed to several listeners without copying.
 */
package com.qq.reader.bookhandle.download.task;

import com.qq.reader.common.download.DownloadTask;
import com.qq.reader.common.download.TaskStateEnum;

/**
 * A download task moving from one state to another.
 */
public class TaskStateEvent {
    private final TaskStateEnum oldState;
    private final TaskStateEnum newState;
    private final DownloadTask task;

    public TaskStateEvent(TaskStateEnum oldState, TaskStateEnum newState, DownloadTask task) {
        this.oldState = oldState;
        this.newState = newState;
        this.task = task;
    }

    public TaskStateEnum getOldState() {
        return oldState;
    }

    public TaskStateEnum getNewState() {
        return newState;
    }

    public DownloadTask getTask() {
        return task;
    }
}
