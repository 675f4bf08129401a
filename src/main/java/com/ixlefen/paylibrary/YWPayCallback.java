/*
 * Receives the final code and message of a recharge with its request.
 */
package com.ixlefen.paylibrary;

/**
 * 一次充值的最终结果：code 0 成功，-3 / -13 取消，其余失败。
 */
public interface YWPayCallback {
    void onResult(int code, String msg, YWDataRequest request);
}
