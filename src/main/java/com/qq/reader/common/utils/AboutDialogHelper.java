package com.qq.reader.common.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.qq.reader.view.AlertDialogWrapper;

import app.ui.toast.ReaderToast;

/**
 * The about page's long press on a text: a dialog offering to copy it.
 */
public class AboutDialogHelper {

    public static final AboutDialogHelper INSTANCE = new AboutDialogHelper();

    /** Shows the copy dialog for a text view; false (not handled) for any other view. */
    public boolean showFromView(View view) {
        if (!(view instanceof TextView)) {
            return false;
        }
        final Context context = view.getContext();
        final CharSequence text = ((TextView) view).getText();
        new AlertDialogWrapper.Builder(context)
                .setItems(new CharSequence[]{context.getString(android.R.string.copy)}, (dialog, which) -> {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("about", text));
                    ReaderToast.makeCharText(context, context.getString(android.R.string.copy), 0).show();
                })
                .create2()
                .show();
        return true;
    }
}
