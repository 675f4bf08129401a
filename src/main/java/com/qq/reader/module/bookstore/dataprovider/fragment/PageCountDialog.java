/*
 * Builds an alert dialog around an inflated page-count layout whose two text views show a total
 * and an unread count, and shows it when asked. The constructor creates the dialog once and keeps
 * the text views. updateCounts then fills both views and shows that same dialog.
 */
package com.qq.reader.module.bookstore.dataprovider.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.view.DialogWrapper;

public class PageCountDialog {

    public DialogWrapper dialog;
    public TextView countTextView;
    public TextView subCountTextView;
    public final Activity activity;

    public PageCountDialog(Activity activity) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_page_count, null);
        this.activity = activity;

        countTextView = (TextView) contentView.findViewById(R.id.count_text);
        subCountTextView = (TextView) contentView.findViewById(R.id.sub_count_text);

        dialog = new AlertDialogWrapper.Builder(activity)
                .setTitle2(R.string.page_count_title)
                .setContentView(contentView)
                .setPositiveButtonRes(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setOnCancelListener2(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                })
                .create2();
    }

    /**
     * Strings come from the application context, not the activity. The total is appended to
     * count_prefix, and unread is formatted into sub_count_format, so total 12 shows the prefix
     * followed by 12.
     */
    public void updateCounts(int total, int unread) {
        Context context = BaseApplication.getInstance();
        countTextView.setText(context.getString(R.string.count_prefix) + total);
        subCountTextView.setText(String.format(context.getString(R.string.sub_count_format), unread));

        // Shows the dialog only while the activity is neither finishing nor destroyed, because
        // showing a dialog on a dead activity's window fails.
        if (dialog != null && activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            dialog.show();
        }
    }
}
