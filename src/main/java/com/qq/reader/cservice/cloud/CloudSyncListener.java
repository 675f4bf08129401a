package com.qq.reader.cservice.cloud;

/**
 * 云同步回调
 */
public interface CloudSyncListener {

    /**
     * 同步开始
     */
    void onSyncStart();

    /**
     * 同步结束
     */
    void onSyncEnd();

    /**
     * 单本书更新
     */
    void onBookUpdated(CloudBookmarkRecord record, boolean needSave);

    /**
     * 同步结果
     */
    void onSyncResult(CloudSyncResult result);
}
