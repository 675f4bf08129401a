/*
 * Declares the home-screen widget calls other modules make. They check whether a widget exists,
 * report video items inserted or changed, update each widget kind, and open continue-reading from
 * a route.
 */
package com.qq.reader.service;

import android.app.Activity;

import component.ComponentInitializer;
import com.qq.reader.qurl.JumpActivityParameter;

import java.util.Map;

/**
 * 桌面组件（继续阅读、书架、视频）的刷新与添加，路由 /main/AppWidgetService。
 */
public interface AppWidgetService extends ComponentInitializer {
    boolean isAlreadyHasWidget();

    void onVideoItemInserted();

    void onVideoItemChanged();

    void tryUpdateAppWidget();

    void tryUpdateContinueReadWidget();

    void tryUpdateVideoWidget();

    void routeContinueRead(Activity activity, Map<String, String> params, JumpActivityParameter parameter);
}
