/*
 * Shows a dialog positioned relative to an anchor view through BaseDialog's onShowWithOrientation
 * with layout id 0, and adds FLAG_DIM_BEHIND so the content behind the window is dimmed.
 */
package com.qq.reader.view;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * 锚点Dialog
 */
public class AnchoredDialog extends BaseDialog {
    public AnchoredDialog(View anchorView, Activity activity) {
        onShowWithOrientation(activity, anchorView, 0, 1, true);
        rootView.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
