/*
 * Applies a confirmed disagree on the UI thread. It shows the selected icon, adds one to the
 * stored disagree count and sets the status to 1. It then passes the result to syncDisAgree and
 * plays the card's click animation.
 */
package com.qq.reader.module.discovery.card;

import android.graphics.drawable.Drawable;

import com.qq.reader.bookstore.R;

public class DisAgreeUpdateTask implements Runnable {
    private final DisAgreeCallback callback;

    public DisAgreeUpdateTask(DisAgreeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Drawable drawable2_login = callback.card.getEvnetListener().getFromActivity().getResources().getDrawable(R.drawable.icon_disagree_selected);
        callback.view.setImageDrawable(drawable2_login);
        // The stored count is the source, so a stored 3 becomes 3 + 1 = 4 in the data and the
        // label.
        int total = callback.card.mCommentData.getDisagree() + 1;
        callback.card.mCommentData.setDisagree(total);
        // Status 1 is the value attachView reads as disagree selected, so the next bind highlights
        // the disagree button.
        callback.card.mCommentData.setAgreestatus(1);
        callback.textView.setText(total + " ");
        callback.card.syncDisAgree(null, 2, callback.layout, callback.view, callback.textView);
        callback.card.showClickAnimate(callback.layout, callback.view);
    }
}
