/*
 * Applies a pick from the animation-mode dialog. It updates the shown label and the remembered
 * index on the activity, maps the list position to a stored mode value and logs the pick. It then
 * marks the activity's result as changed and closes the dialog.
 */
package com.qq.reader.activity;

import extras.ExtraKeys;

import android.content.DialogInterface;

import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.utils.CommonConfig;

public class AnimModeItemClickListener implements DialogInterface.OnClickListener {
    public final AnimModeClickListener listener;

    public AnimModeItemClickListener(AnimModeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int position) {
        listener.activity.animModeValueView.setText(listener.animModes[position]);
        listener.activity.animModeIndex = position;
        // Positions map to stored modes in reverse, the inverse of initAnimModeSetting: position 0
        // stores 2, position 1 stores 1 and position 2 stores 0. The logged ext1 values for
        // positions 0, 1 and 2 are 1, 0 and 2.
        switch (position) {
            case 2:
                {
                    // The write is skipped when the pick equals the mode captured at setup;
                    // because currentMode is final, a later pick in the same visit is still
                    // compared with that starting value.
                    if (listener.currentMode != 0) {
                        CommonConfig.setAnimMode(0);
                    }
                    RdmServiceHelper.stat("event_XB718", listener.activity.buildExtraMap(2));
                    break;
                }
            case 1:
                {
                    if (listener.currentMode != 1) {
                        CommonConfig.setAnimMode(1);
                    }
                    RdmServiceHelper.stat("event_XB718", listener.activity.buildExtraMap(0));
                    break;
                }
            case 0:
                {
                    if (listener.currentMode != 2) {
                        CommonConfig.setAnimMode(2);
                    }
                    RdmServiceHelper.stat("event_XB718", listener.activity.buildExtraMap(1));
                    break;
                }
        }

        // Runs for every pick, including one that matches the current mode, so the caller sees
        // extraAnimModeChanged true whenever a row was chosen.
        listener.activity.resultCode = ExtraKeys.resultChanged;
        listener.activity.resultIntent.putExtra(ExtraKeys.extraAnimModeChanged, true);
        listener.activity.setResult(listener.activity.resultCode, listener.activity.resultIntent);
        dialog.dismiss();
    }
}
