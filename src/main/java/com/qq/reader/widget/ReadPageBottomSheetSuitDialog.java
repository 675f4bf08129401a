package com.qq.reader.widget;

import android.content.Context;

import androidx.annotation.NonNull;

import com.qq.reader.view.ReaderBottomSheetDialog;

/**
 * The reader page's bottom sheet (ad close reasons, the app zoom window guide): a
 * ReaderBottomSheetDialog, fitted to the page when shown.
 */
public class ReadPageBottomSheetSuitDialog extends ReaderBottomSheetDialog {

    public ReadPageBottomSheetSuitDialog(@NonNull Context context) {
        super(context);
    }

    public ReadPageBottomSheetSuitDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }
}
