package com.qq.reader.core.readertask.tasks;

public interface ReaderJSONNetTaskListener {
}
