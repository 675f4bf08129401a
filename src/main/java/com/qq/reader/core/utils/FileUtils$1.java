package com.qq.reader.core.utils;

import com.qq.reader.core.readertask.tasks.ReaderIOTask;

import java.io.File;

/**
 * Task wrapper that hands the captured file to FileUtils.processFile when it runs.
 */
class FileUtils$1 extends ReaderIOTask {
    final File file;
    @Override
    public void run() {
        FileUtils.processFile(this.file);
    }
    public FileUtils$1(final File file) {
        super();
        this.file = file;
    }
}
