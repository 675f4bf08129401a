/*
 * Implementations receive the new reader style each time it changes.
 */
package ads;

import com.ixlefen.cooperate.adsdk.model.ReaderStyle;

/**
 * 阅读页样式（日夜间、背景）切换时给广告卡片换色
 */
public interface StyleCallback {
    void onStyleChanged(ReaderStyle style);
}
