package com.qq.reader.view;

import android.content.Context;

import androidx.annotation.NonNull;

import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.core.utils.ActivityUtils2;

public class ReaderBottomSheetSuitDialog extends ReaderBottomSheetDialog {
    public ReaderBottomSheetSuitDialog(@NonNull Context context) {
        super(context);
    }

    public ReaderBottomSheetSuitDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    /**
     * Replaces the parent version. Protection is always applied with no content view and no
     * destroyed-activity check, and nothing is displayed from here.
     */
    @Override
    public void suitPanel(){
        ScreenModeUtils.createScreenProtectPopupStatic(ActivityUtils2.getActivity(getContext()),getWindow(),-1,null);
    }
}
