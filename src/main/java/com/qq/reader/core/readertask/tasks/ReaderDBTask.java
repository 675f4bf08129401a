package com.qq.reader.core.readertask.tasks;

import com.qq.reader.core.readertask.ReaderTask;

/**
 * Database work: the scheduler runs these one at a time, in the order they were added.
 */
public abstract class ReaderDBTask extends ReaderTask {
}
