package com.qq.reader.bookhandle.download.audio;

import com.qq.reader.common.download.DownloadTask;
import com.qq.reader.common.download.TaskStateEnum;

import java.util.Vector;

/**
 * The chapter downloads of audiobooks, in the order they were asked for. Paused downloads go on
 * with resumeAll.
 */
public final class AudioBookDownloadManager {

    private static final AudioBookDownloadManager INSTANCE = new AudioBookDownloadManager();

    private final Vector<DownloadTask> tasks = new Vector<>();

    private AudioBookDownloadManager() {
    }

    public static AudioBookDownloadManager getInstance() {
        return INSTANCE;
    }

    public Vector<DownloadTask> getDownloadTasks() {
        return tasks;
    }

    public void resumeAll() {
        synchronized (tasks) {
            for (DownloadTask task : tasks) {
                if (task.getState() == TaskStateEnum.Paused) {
                    task.setState(TaskStateEnum.Prepared);
                }
            }
        }
    }

    /**
     * Drops the finished downloads from the list.
     */
    public void refresh() {
        synchronized (tasks) {
            tasks.removeIf(task -> task.getState() == TaskStateEnum.InstallCompleted);
        }
    }
}
