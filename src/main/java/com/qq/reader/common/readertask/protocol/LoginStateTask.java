package com.qq.reader.common.readertask.protocol;

public interface LoginStateTask {
    void execute();
}
