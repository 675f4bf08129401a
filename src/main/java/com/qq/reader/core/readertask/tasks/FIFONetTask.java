package com.qq.reader.core.readertask.tasks;

// P3SKEL
public class FIFONetTask {
    public void run() {}
}
