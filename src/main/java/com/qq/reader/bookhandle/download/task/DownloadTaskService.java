package com.qq.reader.bookhandle.download.task;

import android.content.Context;

import com.qq.reader.common.download.DownloadBookTask;
import com.qq.reader.common.download.DownloadTask;
import com.qq.reader.common.download.TaskStateEnum;

import java.util.List;

/**
 * A module of download tasks (TaskModuleCenter hands them out by kind): its tasks, whether it has
 * started and is downloading, and the listeners told when a task enters one of the states they
 * asked for.
 */
public interface DownloadTaskService {

    void startService(Context context);

    boolean isServiceStarted();

    /** True while a task is downloading. */
    boolean isRunning();

    void addListener(TaskStateEnum[] states, TaskStateListener listener);

    void removeListener(TaskStateEnum[] states, TaskStateListener listener);

    List<DownloadTask> getTasks();

    /** Drops the task; its file stays. */
    void removeTask(DownloadBookTask task);

    /** Drops the task and deletes its file. */
    void deleteTask(DownloadBookTask task);
}
