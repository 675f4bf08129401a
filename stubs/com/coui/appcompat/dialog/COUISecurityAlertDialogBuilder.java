package com.coui.appcompat.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * Stand-in for the COUI (ColorOS UI) library's {@code COUISecurityAlertDialogBuilder} (not served by any
 * public registry): a confirm dialog with a message, an optional "don't ask again" check box and
 * two buttons; the listener gets the button and the check box state.
 */
public class COUISecurityAlertDialogBuilder {

    /** Told which button was tapped and whether the check box was checked. */
    public interface OnSelectedListener {
        void onSelected(int whichButton, boolean isChecked);
    }

    private final Context context;
    private boolean hasCheckBox;
    private boolean checkBoxChecked;
    private int titleId;
    private int messageId;
    private int positiveId;
    private int negativeId;
    private OnSelectedListener listener;

    public COUISecurityAlertDialogBuilder(Context context) {
        this.context = context;
    }

    public COUISecurityAlertDialogBuilder setHasCheckBox(boolean hasCheckBox) {
        this.hasCheckBox = hasCheckBox;
        return this;
    }

    public COUISecurityAlertDialogBuilder setChecked(boolean checked) {
        this.checkBoxChecked = checked;
        return this;
    }

    public COUISecurityAlertDialogBuilder setTitle(int titleId) {
        this.titleId = titleId;
        return this;
    }

    public COUISecurityAlertDialogBuilder setMessage(int messageId) {
        this.messageId = messageId;
        return this;
    }

    public COUISecurityAlertDialogBuilder setPositiveString(int textId) {
        this.positiveId = textId;
        return this;
    }

    public COUISecurityAlertDialogBuilder setNegativeString(int textId) {
        this.negativeId = textId;
        return this;
    }

    public COUISecurityAlertDialogBuilder setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public AlertDialog create() {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = Math.round(24 * context.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad / 2, pad, 0);
        if (messageId != 0) {
            TextView message = new TextView(context);
            message.setText(messageId);
            content.addView(message);
        }
        final CheckBox checkBox = new CheckBox(context);
        checkBox.setChecked(checkBoxChecked);
        if (hasCheckBox) {
            content.addView(checkBox);
        }
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onSelected(which, hasCheckBox && checkBox.isChecked());
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(content);
        if (titleId != 0) {
            builder.setTitle(titleId);
        }
        if (positiveId != 0) {
            builder.setPositiveButton(positiveId, click);
        }
        if (negativeId != 0) {
            builder.setNegativeButton(negativeId, click);
        }
        return builder.create();
    }
}
