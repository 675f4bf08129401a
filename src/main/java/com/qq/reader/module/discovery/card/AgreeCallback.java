/*
 * Handles the server reply to an agree request queued by TopicVoteCommentCard. A reply with code 0
 * hands an AgreeUpdateTask to the activity's UI thread, and that task reads this object's public
 * card and view fields. Any other code shows the server's message as a toast.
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

public class AgreeCallback implements NetTaskListener {
    /**
     * The agree button's layout, icon and count text are public and final so AgreeUpdateTask can
     * update them after a successful reply.
     */
    public final LinearLayout layout;
    public final TextView textView;
    public final ImageView view;
    public final TopicVoteCommentCard card;

    public AgreeCallback(TopicVoteCommentCard card, ImageView view, TextView textView, LinearLayout layout) {
        this.card = card;
        this.view = view;
        this.textView = textView;
        this.layout = layout;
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
            // optInt yields 0 when "code" is missing or not numeric, so such a reply also counts
            // as success.
            if (code == 0) {//同意 点赞 按钮
                card.getEvnetListener().getFromActivity().runOnUiThread(new AgreeUpdateTask(this));
            } else {
                // Posting through the text view puts the toast on the UI thread's queue.
                textView.post(() -> showToast(msg));
            }
        } catch (JSONException e) {
            // A reply that is not valid JSON is only logged, and the button and counts stay as
            // they were.
            e.printStackTrace();
        }
    }

    private void showToast(String msg) {
        ToastUtil.showToast(card.getEvnetListener().getFromActivity(), msg);
    }
}
