package com.tencent.cos.xml.transfer;

/** Stand-in for Tencent Cloud COS's {@code TransferState}. */
public enum TransferState {
    WAITING,
    IN_PROGRESS,
    COMPLETED,
    FAILED
}
