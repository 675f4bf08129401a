package com.qq.reader.module.readday;

import android.view.View;
import android.widget.TextView;

import android.app.Activity;
import com.qq.reader.talmero.R;
import com.qq.reader.view.BaseDialog;

/**
 * The push reward of award type 3, shown before reading counts: the push's title and a button
 * that closes it (reading counts from its close on).
 */
public class ReaderSubMenu extends BaseDialog {
    private final View readButton;

    public ReaderSubMenu(Activity activity, PushRewardManager.ReadSession session) {
        initDialog(activity, null, R.layout.readday_push_menu_dialog, 0, false);
        ((TextView) rootView.findViewById(R.id.readday_menu_title)).setText(session.pushTitle);
        readButton = rootView.findViewById(R.id.readday_menu_read);
        readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** Once closed, the button no longer closes it again. */
    public void onMenuDismiss() {
        readButton.setOnClickListener(null);
    }
}
