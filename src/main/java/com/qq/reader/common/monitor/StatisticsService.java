package com.qq.reader.common.monitor;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.List;
import java.util.Map;

import report.DataReportUtils;

/**
 * The app's own statistics ({@code /statistics/statisticsService}): records and events are
 * queued, kept on disk and uploaded; level 0 and 1 at once, higher levels with the next upload.
 */
public interface StatisticsService extends IProvider {
    void commit(StatisticsManager.Node node);

    void commit(StatisticsManager.Node node, int level);

    void addLmf(String lmf);

    void clearLmfList();

    void commitNow();

    void releaseResource();

    void resumeUpload();

    void removeUploadTask();

    Map<String, String> getStatChannelValues();

    String getQIMEI();

    void statEvent(String eventName, Map<String, String> map);

    void statEvent(String eventName, Map<String, String> map, int priority);

    void statDateEvent(String eventName, Map<String, String> map);

    void statType(int type);

    List<StatisticsManager.Node> getStatistics(int type);

    DataReportUtils getDataReportUtils();
}
