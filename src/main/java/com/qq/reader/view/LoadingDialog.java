/*
 * Loading dialog set up once through BaseDialog.initDialog from a fixed layout; the dialog helper
 * attaches to one view, and setMessage writes to the message text view only if it was found.
 */
package com.qq.reader.view;

import android.app.Activity;
import android.widget.TextView;

import com.qq.reader.baseui.R;

public class LoadingDialog extends BaseDialog {
    public TextView messageView;

    public LoadingDialog(Activity activity) {
        if (rootView == null) {
            initDialog(activity, null, R.layout.v, 0, false, false, true);
            getDialogHelper().attachView(R.id.V);
            messageView = rootView.findViewById(R.id.W);
        }
    }

    public void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }
}
