package com.qq.reader.core.readertask.tasks;

import com.qq.reader.core.readertask.ReaderTask;

/**
 * File and other blocking IO work: runs on the scheduler's IO threads.
 */
public abstract class ReaderIOTask extends ReaderTask {
}
