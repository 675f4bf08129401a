package com.qq.reader.cservice.cloud;

/**
 * Told of a note upload whose answer needs the user: a local copy ahead of the cloud's, or a
 * refused login (code -1000).
 */
public interface ClassifyStatistics {

    void onResult(CloudSyncResult result);
}
