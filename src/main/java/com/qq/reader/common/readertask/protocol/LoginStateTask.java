package com.qq.reader.common.readertask.protocol;

// P3SKEL
public interface LoginStateTask {
    void execute();
}
