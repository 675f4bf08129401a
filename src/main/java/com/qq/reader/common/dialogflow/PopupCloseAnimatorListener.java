/*
 * Runs when the welfare popup's close animation starts and ends. At the start it hides the close
 * button; at the end it dismisses the welfare dialog and updates the float button. All three
 * objects come from the click listener that built it.
 */
package com.qq.reader.common.dialogflow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class PopupCloseAnimatorListener extends AnimatorListenerAdapter {
    public final PopupCloseClickListener listener;

    public PopupCloseAnimatorListener(PopupCloseClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        listener.flow.dismissWelfareDialog();
        listener.flow.updateFloatButton(listener.bean);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        listener.closeImage.setVisibility(View.GONE);
    }
}
