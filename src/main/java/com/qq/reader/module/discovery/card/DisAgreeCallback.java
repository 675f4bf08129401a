/*
 * Handles the server reply to a disagree request queued by TopicVoteCommentCard. A reply with code
 * 0 hands a DisAgreeUpdateTask to the activity's UI thread, and that task reads this object's
 * public card and view fields. Any other code shows the server's message as a toast.
 */
package com.qq.reader.module.discovery.card;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DisAgreeCallback implements NetTaskListener {
    /**
     * The disagree button's layout, icon and count text are public and final so DisAgreeUpdateTask
     * can update them after a successful reply.
     */
    public final LinearLayout layout;
    public final TextView textView;
    public final ImageView view;
    public final TopicVoteCommentCard card;

    public DisAgreeCallback(TopicVoteCommentCard card, ImageView disAgreeImg, TextView disAgreeText, LinearLayout disAgreeLayout) {
        this.card = card;
        this.view = disAgreeImg;
        this.textView = disAgreeText;
        this.layout = disAgreeLayout;
    }

    @Override
    public void onConnectionError(ReaderProtocolTask task, Exception ex) {

    }

    @Override
    public void onConnectionRecieveData(ReaderProtocolTask task, final String result, long length) {
        try {
            final JSONObject json = new JSONObject(result);
            final int code = json.optInt("code");
            final String msg = json.optString("message");
            // optInt yields 0 when "code" is missing or not numeric, so such a reply is treated as
            // success too.
            if (code == 0) {//不同意 按钮
                card.getEvnetListener().getFromActivity().runOnUiThread(new DisAgreeUpdateTask(this));
            } else {
                // Posting through the text view puts the toast on the UI thread's queue.
                textView.post(() -> showToast(msg));
            }
        } catch (JSONException e) {
            // Invalid JSON is only logged, and the card's data and views are left unchanged.
            e.printStackTrace();
        }
    }

    private void showToast(String msg) {
        ToastUtil.showToast(card.getEvnetListener().getFromActivity(), msg);
    }
}
