package com.qq.reader.core.readertask.tasks;

public class FIFONetTask {
    public void run() {}
}
