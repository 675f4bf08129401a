/*
 * Exposes shared reporting values through the CommonValuesService interface, registered under the
 * route path "/statistics/commonValuesService" so callers can look it up by path. Every method
 * forwards straight to the RdmCommonValues singleton, which holds the state that later reports
 * read.
 */
package com.qq.reader.common.monitor;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * 统计的一些公共的值
 */
@Route(path = "/statistics/commonValuesService")
public class CommonValuesServiceImpl implements CommonValuesService {

    /**
     * 设置打点上报的公共参数
     */
    @Override
    public void initRdmCommonValues(Intent intent, String code, String source) {
        RdmCommonValues.getInstance().initCommonValues(intent, code, source);
    }



    /**
     * The column id passed in is stored as the refer column id in RdmCommonValues.
     */
    @Override
    public void setStatParams(String columnId) {
        RdmCommonValues.getInstance().setReferColumnId(columnId);
    }

    @Override
    public void setReadFrom(String url, int occurred, String originCodePath) {
        RdmCommonValues.getInstance().setReferInfo(url, occurred, originCodePath);
    }

    /**
     * Returns the refer text that RdmCommonValues builds from values such as those stored by
     * setReadFrom.
     */
    @Override
    public String getReadFrom() {
        return RdmCommonValues.getInstance().buildReferInfo();
    }

    @Override
    public void setActivityInfo(String icon, String title, String jump) {
        RdmCommonValues.getInstance().setActivityInfo(icon, title, jump);
    }

    @Override
    public void setIsDetail(int is) {
        RdmCommonValues.getInstance().setDetailPage(is);
    }

    @Override
    public void setKV(String key, String value) {
        RdmCommonValues.getInstance().setKv(key, value);
    }

    @Override
    public String getReferPn() {
        return RdmCommonValues.getInstance().getReferPn();
    }

    @Override
    public void setReferPn(String referPn) {
        RdmCommonValues.getInstance().setReferPn(referPn);
    }

    /**
     * Nothing to set up here, because all state lives in RdmCommonValues.
     */
    @Override
    public void init(final Context context) {
    }

}
