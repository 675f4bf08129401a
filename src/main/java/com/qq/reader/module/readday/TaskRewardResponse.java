package com.qq.reader.module.readday;

/**
 * The answer to a push reward claim.
 */
public class TaskRewardResponse {
    public int code = -1;
    public String msg;
}
