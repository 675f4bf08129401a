/*
 * A background IO task whose run starts the reader task launcher; it keeps a reference to the main
 * activity passed in.
 */
package com.qq.reader.activity;

import com.qq.reader.core.readertask.tasks.ReaderIOTask;

import launcher.ReaderTaskLauncher;

class LauncherTask extends ReaderIOTask {

    final MainActivity activity;
    public LauncherTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ReaderTaskLauncher.start();
    }
}
