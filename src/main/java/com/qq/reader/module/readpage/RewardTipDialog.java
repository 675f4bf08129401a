/*
 * Builds and shows a plain alert on the reader page: the setters chain by returning this, and
 * show() joins the tip and content into one message under the title.
 */
package com.qq.reader.module.readpage;

import android.app.AlertDialog;
import android.text.TextUtils;

import com.qq.reader.activity.ReaderPageActivity;

/** A reward notice on the reader page: a title, the tip and its details, and an OK button. */
public class RewardTipDialog {
    public ReaderPageActivity readerPageActivity;
    public String title;
    public String tip;
    public String content;

    public RewardTipDialog(ReaderPageActivity readerPageActivity) {
        this.readerPageActivity = readerPageActivity;
    }

    public RewardTipDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public RewardTipDialog setTip(String tip) {
        this.tip = tip;
        return this;
    }

    public RewardTipDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public void show() {
        // A finishing activity gets no dialog, so show() returns without building one.
        if (readerPageActivity.isFinishing()) {
            return;
        }
        // Content goes on a second line only when it is non-empty; e.g. tip "A" and content "B"
        // give "A\nB", while empty content gives just "A".
        String message = TextUtils.isEmpty(content) ? tip : tip + "\n" + content;
        // The OK button has no listener, so tapping it only dismisses the dialog.
        new AlertDialog.Builder(readerPageActivity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
