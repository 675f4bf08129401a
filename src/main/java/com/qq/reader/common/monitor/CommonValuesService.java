/*
 * Defines a component initialised with a Context that holds shared statistics values. These
 * include free key-value pairs, a detail flag, stat params, activity info, the referring page name
 * and the reading source, which initRdmCommonValues fills from an Intent with a page name and
 * position.
 */
package com.qq.reader.common.monitor;

import android.content.Context;
import android.content.Intent;

import component.ComponentInitializer;

public interface CommonValuesService extends ComponentInitializer {

    @Override
    public void init(Context context);

    public void setKV(String k, String v);

    public void setIsDetail(int intIsDetail);

    public void setStatParams(String key);

    public void setActivityInfo(String activityID, String pingBackParam, String statParams);

    public String getReferPn();

    public void setReferPn(String pn);

    public void setReadFrom(String source, int pageType, String positionId);

    public String getReadFrom();

    public void initRdmCommonValues(Intent yIntent, String pageName, String positionId);

}
