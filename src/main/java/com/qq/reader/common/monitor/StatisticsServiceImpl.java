/*
 * Implements StatisticsService at route "/statistics/statisticsService". Nearly every call is
 * forwarded to the StatisticsManagerInternal singleton, while the QIMEI comes from QimeiManager's
 * cache. Some names differ from their targets: commit with a level goes to commitWithLevel,
 * statType goes to commitTypeNode, and removeUploadTask goes to removeUploadMessage.
 */
package com.qq.reader.common.monitor;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.List;
import java.util.Map;

import report.DataReportUtils;
import report.ReportSender;

@Route(path = "/statistics/statisticsService")
public class StatisticsServiceImpl implements StatisticsService {
    @Override
    public void commit(StatisticsManager.Node node) {
        StatisticsManagerInternal.getInstance().commit(node);
    }

    @Override
    public void commit(StatisticsManager.Node node, int i) {
        StatisticsManagerInternal.getInstance().commitWithLevel(node, i);
    }

    @Override
    public void addLmf(String lmf) {
        StatisticsManagerInternal.getInstance().addLmf(lmf);
    }

    @Override
    public void clearLmfList() {
        StatisticsManagerInternal.getInstance().clearLmf();
    }

    @Override
    public void commitNow() {
        StatisticsManagerInternal.getInstance().commitNow();
    }

    @Override
    public void releaseResource() {
        StatisticsManagerInternal.getInstance().release();
    }

    @Override
    public void resumeUpload() {
        StatisticsManagerInternal.getInstance().resumeUpload();
    }

    @Override
    public void removeUploadTask() {
        StatisticsManagerInternal.getInstance().removeUploadMessage();
    }

    @Override
    public Map<String, String> getStatChannelValues() {
        return StatisticsManagerInternal.getInstance().copyConfigMap();
    }

    /**
     * Returns the lazily cached value, which is reloaded from config only while it is empty.
     */
    @Override
    public String getQIMEI() {
        return QimeiManager.getQimei();
    }

    @Override
    public void statEvent(String s, Map<String, String> map) {
        StatisticsManagerInternal.getInstance().statEvent(s, map);
    }

    @Override
    public void statEvent(String s, Map<String, String> map, int priority) {
        StatisticsManagerInternal.getInstance().statEvent(s, map, priority);
    }

    @Override
    public void statDateEvent(String s, Map<String, String> map) {
        StatisticsManagerInternal.getInstance().statDateEvent(s, map);
    }

    @Override
    public void statType(int type) {
        StatisticsManagerInternal.getInstance().commitTypeNode(type);
    }



    @Override
    public List<StatisticsManager.Node> getStatistics(int type) {
        return StatisticsManagerInternal.getInstance().getStatisticsByType(type);
    }

    /**
     * Creates a new ReportSender on each call, so callers do not share one.
     */
    @Override
    public DataReportUtils getDataReportUtils() {
        return new ReportSender();
    }

    /**
     * Nothing to set up here, because the forwarding methods do not use the context.
     */
    @Override
    public void init(Context context) {
    }


}
