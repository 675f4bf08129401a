/*
 * Background IO task that, when the scheduler runs it, calls the owning handle's buildChapterItems
 * off the calling thread.
 */
package com.qq.reader.bookhandle.module.bookchapter.online;

import com.qq.reader.core.readertask.tasks.ReaderIOTask;

class BuildChapterItemsTask extends ReaderIOTask {

    final OnlineChapterHandle outer;

    public BuildChapterItemsTask(OnlineChapterHandle outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.buildChapterItems();
    }
}
