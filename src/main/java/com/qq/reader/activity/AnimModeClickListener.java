/*
 * Opens the page-animation picker when its view is clicked. A single-choice dialog lists the given
 * mode labels and preselects the activity's current animModeIndex. Each pick goes to
 * AnimModeItemClickListener, which reads the activity, the labels and the starting mode back
 * through this object's public fields.
 */
package com.qq.reader.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.talmero.R;

public class AnimModeClickListener implements View.OnClickListener {
    public final ReaderSettingActivity activity;

    public final String[] animModes;

    /**
     * Stored CommonConfig anim mode as read when the settings screen was set up; the item listener
     * compares against it before writing.
     */
    public final int currentMode;

    public AnimModeClickListener(ReaderSettingActivity activity, String[] animModes, int currentMode) {
        this.activity = activity;
        this.animModes = animModes;
        this.currentMode = currentMode;
    }

    @Override
    public void onClick(View view) {
        // The preselected row is read from the activity each time the view is clicked, so
        // reopening the dialog shows the last pick rather than the starting mode.
        new AlertDialog.Builder(activity)
                .setTitle(CommonUtility.getStringById(R.string.l4))
                .setSingleChoiceItems(
                        animModes,
                        activity.animModeIndex,
                        new AnimModeItemClickListener(this))
                .setNegativeButton(
                        R.string.X,
                        new DialogInterface.OnClickListener() {
                            // Cancel has no action of its own: the dialog closes and no setting or
                            // result changes.
                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {}
                        })
                .create()
                .show();
    }
}
