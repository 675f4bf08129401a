package com.tencent.cos.xml.transfer;

/** Stand-in for Tencent Cloud COS's {@code TransferStateListener}. */
public interface TransferStateListener {
    void onStateChanged(TransferState state);
}
