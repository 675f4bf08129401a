/*
 * Immutable code and message of a platform payment; isPaid holds only for code 0.
 */
package com.ixlefen.paylibrary.channel;

/**
 * 平台支付的结果：code 0 为已支付，-3 为用户取消，其余为失败。
 */
public class YWPayChannelResult {

    public final int code;
    public final String msg;

    public YWPayChannelResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public boolean isPaid() {
        return code == 0;
    }
}
