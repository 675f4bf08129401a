/*
 * Declares the operations for resuming reading from history: fetching the current or recent
 * bookmark, opening it, showing the continue-reading guide and the video guide bar, and copying
 * the latest history record into the bookmark store. Because it extends ComponentInitializer,
 * init(Context) serves as the component's startup hook.
 */
package com.qq.reader.history;

import android.content.Context;
import android.view.View;

import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.qurl.JumpActivityParameter;

import java.util.Map;

import component.ComponentInitializer;

public interface HistoryBookmarkService extends ComponentInitializer {
    @Override
    void init(Context context);

    /**
     * 继续阅读
     */
    void continueReadMark(Context context, Map<String, String> args, JumpActivityParameter parameterMap);


    /**
     * 是否可以直接跳转到阅读器
     */
    boolean directGuideReadOrListen();

    /**
     * 获取继续阅读的书签
     */
    Mark getContinueReadMark();

    /**
     * 获取最近阅读的记录
     */
    Mark getRecentContinueReadMark();

    /**
     * 处理继续阅读事件
     */
    void handleContinueReadEvent(ReaderBaseActivity activity, View container);


    /**
     * 将最近阅读记录补充到书签中
     */
    void syncRecentRecord();


    /**
     * 尝试提示视频引导条
     */
    void tryRemindVideoGuideBar(View container, ReaderBaseActivity activity);


}
