/*
 * Applies a confirmed agree on the UI thread. It shows the selected icon and blue count, adds one
 * to the stored agree count and sets the agree status to 0. It then reports the new state through
 * the card's syncAgree and plays its click animation.
 */
package com.qq.reader.module.discovery.card;

import android.graphics.drawable.Drawable;

import com.qq.reader.bookstore.R;

public class AgreeUpdateTask implements Runnable {
    private final AgreeCallback callback;

    public AgreeUpdateTask(AgreeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Drawable drawable1_login = callback.card.getEvnetListener().getFromActivity().getResources().getDrawable(R.drawable.icon_agree_selected);
        callback.view.setImageDrawable(drawable1_login);
        // The count comes from the card's data, not from the label, so a stored 5 becomes 6 in
        // both.
        int total = callback.card.mCommentData.getAgree() + 1;
        callback.card.mCommentData.setAgree(total);
        callback.card.mCommentData.setAgreestatus(0);
        callback.textView.setText(total + " ");//同意
        callback.textView.setTextColor(callback.card.getEvnetListener().getFromActivity().getResources().getColor(R.color.common_color_blue500));
        // Sub-type 1 means that if the user is not logged in, login starts and clickAgree is
        // replayed once it succeeds.
        callback.card.syncAgree(null, 1, callback.layout, callback.view, callback.textView);
        callback.card.showClickAnimate(callback.layout, callback.view);
    }
}
