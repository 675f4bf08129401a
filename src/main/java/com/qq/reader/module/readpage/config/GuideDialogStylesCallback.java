/*
 * Receives the outcome of a style request: the filtered style list on success, or a failure signal
 * with no detail.
 */
package com.qq.reader.module.readpage.config;

import com.qq.reader.module.readpage.config.model.GuideDialogStyle;

import java.util.List;

/**
 * 引导弹窗样式加载回调
 */
public interface GuideDialogStylesCallback {
    void onStylesLoaded(List<GuideDialogStyle> styles);
    void onFailed();
}
