package com.qq.reader.common.download;

/**
 * States of a download task: prepared (queued) and started while active, their deactivated
 * counterparts while waiting for a free slot, paused, failed, and installing until the file is
 * in place.
 */
public enum TaskStateEnum {
    Prepared,
    Started,
    DeactivePrepared,
    DeactiveStarted,
    Paused,
    Failed,
    Installing,
    InstallCompleted
}
