/*
 * Handles a tap on the welfare popup's close button. In mode 0 it shrinks the popup image to 5%
 * while sliding it right and down over 350 ms, and leaves dismissal and the float button update to
 * PopupCloseAnimatorListener. In any other mode it dismisses the dialog at once. In both modes it
 * reports a close click event carrying the popup's node id, type and extra params.
 */
package com.qq.reader.common.dialogflow;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;

import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.module.popup.UserWelfarePopupItemBean;

import java.util.HashMap;

public class PopupCloseClickListener implements View.OnClickListener {
    /**
     * All fields are public final because PopupCloseAnimatorListener reads flow, bean and
     * closeImage from this object while the animation runs.
     */
    public final UserWelfareDialogFlow flow;
    public final int mode;
    public final ImageView dialogView;
    public final ReaderBaseActivity activity;
    public final ImageView closeImage;
    public final UserWelfarePopupItemBean bean;
    public final HashMap params;

    public PopupCloseClickListener(UserWelfareDialogFlow flow, int mode, ImageView dialogView,
                            ReaderBaseActivity activity, ImageView closeImage,
                            UserWelfarePopupItemBean bean, HashMap params) {
        this.flow = flow;
        this.mode = mode;
        this.dialogView = dialogView;
        this.activity = activity;
        this.closeImage = closeImage;
        this.bean = bean;
        this.params = params;
    }

    @Override
    public void onClick(View v) {
        if (mode == 0) {
            // The end X is the image width less 64 dp. For example, a 1080 px image on a 3x screen
            // gives 1080 - 192 = 888 px. The end Y is the full image height, so the shrinking
            // image drifts toward the lower right.
            float endvalueX = dialogView.getWidth() - DisplayUtils.dpToPx(activity, 64.0F);
            float endvalueY = dialogView.getHeight();

            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator imageViewScaleAnimationX = ObjectAnimator.ofFloat(dialogView, "scaleX", 1.0F, 0.05F);
            ObjectAnimator imageViewScaleAnimationY = ObjectAnimator.ofFloat(dialogView, "scaleY", 1.0F, 0.05F);
            ObjectAnimator translationXAnim = ObjectAnimator.ofFloat(dialogView, "translationX", 0, endvalueX);
            ObjectAnimator translationYAnim = ObjectAnimator.ofFloat(dialogView, "translationY", 0, endvalueY);

            // 将动画组合到AnimatorSet - playTogether 同时播放
            animatorSet.playTogether(
                    imageViewScaleAnimationX,
                    imageViewScaleAnimationY,
                    translationXAnim,
                    translationYAnim);

            animatorSet.setDuration(350);

            // 添加动画监听器
            animatorSet.addListener(new PopupCloseAnimatorListener(PopupCloseClickListener.this));

            // 启动动画
            animatorSet.start();
        } else {
            flow.dismissWelfareDialog();
        }

        // The event is sent right after the tap in both modes, so in mode 0 it is reported before
        // the animation has finished.
        new ClickEvent.Builder("jingxuan")
                .setPageId(flow.pageId)
                .setDataType("pop")
                .setScene("Welfare")
                .setNodeId(String.valueOf(bean.getNodeId())).setAction("close")
                .setType(String.valueOf(bean.getType())).setExtra(params).build()
                .report();
    }
}
