package com.qq.reader.bean;

import java.util.List;

/**
 * The data of a {@link WebMoneyStatus}: the reading-time welfare tasks and how many seconds the
 * user has read today by the server's count.
 */
public class Data {
    private List<ReadTimeTask> readTimeTasks;
    private long readTimeSeconds;

    public List<ReadTimeTask> getReadTimeTasks() {
        return readTimeTasks;
    }

    public long getReadTimeSeconds() {
        return readTimeSeconds;
    }
}
