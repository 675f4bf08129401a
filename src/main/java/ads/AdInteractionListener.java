/*
 * Combines the failure path of FailListener with show, click and completion callbacks; among the
 * methods declared here, only onReport has a default.
 */
package ads;

import java.util.Map;

/**
 * 广告展示结果回调：展示、点击、完成、失败，以及给业务方的上报参数
 */
public interface AdInteractionListener extends FailListener {
    void onShow();

    void onClick(int action);

    void onComplete();

    /**
     * 渲染完成后带回的上报参数；只关心展示结果的调用方不需要它
     */
    default void onReport(Map<String, String> map) {
    }
}
