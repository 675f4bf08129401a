package com.qq.reader.core.readertask.tasks;

/**
 * Told when a ReaderDownloadTask ends: whether the file is complete at its path.
 */
public interface DownloadListener {
    void onDownloadFinished(boolean success);
}
