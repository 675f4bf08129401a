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
     * Protection is always applied with no content view; the parent version then checks the
     * activity and displays the dialog, as show() no longer displays it itself.
     */
    @Override
    public void suitPanel(){
        ScreenModeUtils.createScreenProtectPopupStatic(ActivityUtils2.getActivity(getContext()),getWindow(),-1,null);
        super.suitPanel();
    }
}
