package com.qq.reader.bean;

/**
 * One reading-time welfare task: its state (the reader's header aims at the tasks in state 1 or
 * 2) and the seconds of reading it asks for.
 */
public class ReadTimeTask {
    private int status;
    private int targetTimeSeconds;

    public int getStatus() {
        return status;
    }

    public int getTargetTimeSeconds() {
        return targetTimeSeconds;
    }
}
