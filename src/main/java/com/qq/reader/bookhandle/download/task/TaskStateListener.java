/*
 * A callback with one method that receives a state transition as a TaskStateEvent.
 */
package com.qq.reader.bookhandle.download.task;

public interface TaskStateListener {
    void onStateChanged(TaskStateEvent arg0);
}
