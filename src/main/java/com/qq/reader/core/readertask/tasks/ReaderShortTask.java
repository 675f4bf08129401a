package com.qq.reader.core.readertask.tasks;

import com.qq.reader.core.readertask.ReaderTask;

/**
 * Short work that must not wait behind long IO: runs on the scheduler's short-task threads.
 */
public abstract class ReaderShortTask extends ReaderTask {
}
