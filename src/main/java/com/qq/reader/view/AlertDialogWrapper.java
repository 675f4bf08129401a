/*
 * Wraps an AppCompat AlertDialog, built with the COUI dialog builder, behind the DialogWrapper
 * interface. Each call is forwarded to the dialog, and it fails with a RuntimeException when the
 * dialog field is null. Titles passed through the wrapper or its Builder get a center-alignment
 * span from centerText. On Android 13 and later, a back-invoked callback turns the system back
 * gesture into a synthetic back key down and up sent to the stored key listener, falling back to
 * the dialog's own back handling; it is registered when a key listener is set and on show, and
 * unregistered when the listener is cleared or a dismiss listener is set. The nested Builder
 * collects options on a COUIAlertDialogBuilder, and create2 wraps the result with a show listener
 * that runs the builder's updateViewAfterShown before the caller's listener.
 */
package com.qq.reader.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.appcompat.app.AlertDialog;

import com.coui.appcompat.dialog.COUIAlertDialogBuilder;
import com.qq.reader.baseui.R;

public class AlertDialogWrapper implements DialogWrapper {
    /**
     * Created lazily by getBackCallback and then reused, so the instance passed to unregister is
     * the same one that was registered; it stays null below Android 13.
     */
    public OnBackInvokedCallback backCallback;
    /**
     * Last listener given to setOnKeyListener; the back callback reads it when invoked, and
     * registerBackCallback does nothing while it is null.
     */
    public DialogInterface.OnKeyListener keyListener;
    /**
     * Every DialogWrapper method checks this for null first and throws a RuntimeException instead
     * of forwarding.
     */
    public AlertDialog dialog;
    // 1 = full-width layout after show
    public int displayMode = 0;

    public AlertDialogWrapper(AlertDialog dialog) {
        this.dialog = dialog;
    }
    
    /**
     * Returns null below Android 13, where the callback type does not exist; on later versions it
     * builds the callback once and returns that same object on every call.
     */
    public final OnBackInvokedCallback getBackCallback(){
        if (backCallback == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            backCallback = new OnBackInvokedCallback() {

                @Override
                public void onBackInvoked() {
                   final KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                    final KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
                    // Both events go to the listener so it sees a full press; handled is true if
                    // either call returned true, and only when neither did does the dialog's
                    // default back handling run.
                    boolean handled = keyListener.onKey(dialog, downEvent.getKeyCode(), downEvent);
                    handled |= keyListener.onKey(dialog, upEvent.getKeyCode(), upEvent);
                    if (!handled) {
                        dialog.onBackPressed();
                    }
                }
            };
        }
        return backCallback;
    }

    /**
     * Registers at default priority only when a key listener is present and the platform is
     * Android 13 or later; otherwise back presses take the dialog's normal path.
     */
    public final void registerBackCallback(){
        if (keyListener == null){
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            dialog.getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT, getBackCallback());
        }
    }
    /**
     * Both context constructors build the dialog right away, so dialog is non-null unless it is
     * reassigned through the public field.
     */
    public AlertDialogWrapper(Context context) {
        this(new COUIAlertDialogBuilder(context).create());
    }

    public AlertDialogWrapper(Context context, int themeResId) {
        this(new COUIAlertDialogBuilder(context, themeResId).create());
    }

    /**
     * Spans the whole text, from 0 to its length, with center alignment; for "Delete?" the span
     * covers 0 to 7. The text must not be null because its length is read.
     */
    public static SpannableString centerText(CharSequence text) {
        SpannableString spannableString = new SpannableString(text);
        Layout.Alignment align = Layout.Alignment.ALIGN_CENTER;
        spannableString.setSpan(new AlignmentSpan.Standard(align), 0, text.length(), 0);
        return spannableString;
    }

    @Override
    public void cancel() {
        if (dialog == null) {
            throw new RuntimeException("Dialog no create !!! ");
        }

        dialog.cancel();
    }

    @Override
    public void dismiss() {
        if (dialog == null) {
            throw new RuntimeException("Dialog no create !!! ");
        }

        dialog.dismiss();
    }

    @Override
    public View findViewById(int id) {
        if (dialog == null) {
            throw new RuntimeException("Dialog no create !!! ");
        }

        return dialog.findViewById(id);
    }

    @Override
    public TextView findTextView(int id) {
        if (dialog == null) {
            throw new RuntimeException("Dialog no create !!! ");
        }
        // Looks the id up with getButton, so it expects an AlertDialog button constant such as
        // DialogInterface.BUTTON_POSITIVE, not a view id from a layout.
        return dialog.getButton(id);
    }

    @Override
    public Dialog getDialog() {
        if (dialog == null) {
            throw new RuntimeException("Dialog no create !!! ");
        }
        return dialog;
    }

    @Override
    public boolean isShowing() {
        if (dialog == null) {
            throw new RuntimeException("Dialog no create !!! ");
        }
        return dialog.isShowing();
    }

    @Override
    public void setButton(int which, CharSequence text, DialogInterface.OnClickListener listener) {
        if (dialog == null) {
            throw new RuntimeException("Dialog no create !!! ");
        }
        dialog.setButton(which, text, listener);
    }

    @Override
    public void setCancelable(boolean cancelable) {
        if (dialog == null) {
            throw new RuntimeException("Dialog no create !!! ");
        }
        dialog.setCancelable(cancelable);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        if (dialog == null) {
            throw new RuntimeException("Dialog no create !!! ");
        }
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    @Override
    public void setMessage(CharSequence message) {
        if (dialog == null) {
            throw new RuntimeException("Dialog no create !!! ");
        }
        dialog.setMessage(message);
    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        if (dialog == null) {
            throw new RuntimeException("Dialog no create !!! ");
        }
        dialog.setOnCancelListener(onCancelListener);
    }

    @Override
    public void setOnDismissListener(final DialogInterface.OnDismissListener onDismissListener) {
        if (dialog == null) {
            throw new RuntimeException("Dialog no create !!! ");
        }
        dialog.setOnDismissListener(onDismissListener);
        // Besides storing the listener, this removes the back callback registration on Android 13
        // and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            dialog.getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(getBackCallback());
        }
    }

    @Override
    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        if (dialog == null) {
            throw new RuntimeException("Dialog no create !!! ");
        }
        dialog.setOnKeyListener(onKeyListener);
        // Stored before registerBackCallback because that method returns early while the field is
        // null.
        this.keyListener = onKeyListener;
        registerBackCallback();
        // A null listener unregisters the callback, so back gestures no longer pass through a
        // listener that has been removed.
        if (onKeyListener == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            dialog.getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(getBackCallback());
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (dialog == null) {
            throw new RuntimeException("Dialog no create !!! ");
        }
        // Both setTitle overloads center the title; the resource version first resolves the string
        // through the dialog's context.
        dialog.setTitle(AlertDialogWrapper.centerText(title));
    }

    @Override
    public void setTitle(int titleId) {
        if (dialog == null) {
            throw new RuntimeException("Dialog no create !!! ");
        }
        dialog.setTitle(AlertDialogWrapper.centerText(this.dialog.getContext().getString(titleId)));
    }

    @Override
    public void setView(View view) {
        if (dialog == null) {
            throw new RuntimeException("Dialog no create !!! ");
        }
        dialog.setView(view);
    }

    @Override
    public void setView(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight, int viewSpacingBottom) {
        if (dialog == null) {
            throw new RuntimeException("Dialog no create !!! ");
        }
        dialog.setView(view, viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom);
    }

    @Override
    public void show() {
        if (dialog == null) {
            throw new RuntimeException("Dialog no create !!! ");
        }
        dialog.show();
        // Registration follows show on every call; with no key listener it does nothing.
        registerBackCallback();
        // Only mode 1 changes the window, to full width and content height, and it is applied
        // after show to the window that is now displayed.
        if (displayMode == 1) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Holds a COUIAlertDialogBuilder plus values that builder does not keep: the context used for
     * string and color resources, the caller's show listener and the requested width.
     */
    public static class Builder {
        public Context context;
        public COUIAlertDialogBuilder dialogBuilder;
        public DialogInterface.OnShowListener onShowListener;
        /**
         * Holds the same value that setLayoutWidth passes to setWindowWidth.
         */
        public int layoutWidth;
        public Builder(Context context) {
            this.dialogBuilder = new COUIAlertDialogBuilder(context);
            this.context = context;
        }

        public Builder(Context context, int themeResId) {
            this.dialogBuilder = new COUIAlertDialogBuilder(context, themeResId);
            this.context = context;
        }

        public AlertDialogWrapper.Builder setCancelableFlag(boolean cancelable) {
            this.dialogBuilder.setCancelable(cancelable);
            return this;
        }

        public AlertDialogWrapper.Builder setIcon(Drawable drawable) {
            return this;
        }

        public AlertDialogWrapper.Builder setIconId(int res) {
            return this;
        }

        /**
         * Same as setItemsWithStyle with a freshly constructed DialogOptions.
         */
        public AlertDialogWrapper.Builder setItems(CharSequence[] items, DialogInterface.OnClickListener onClickListener) {
            return setItemsWithStyle(items, new DialogWrapper.DialogOptions(), onClickListener);
        }

        /**
         * Copies each item into a SpannableString. options.cancelable adds center alignment and
         * options.canceledOnTouch adds the R.color.v text color, each over the item's full length,
         * so items {"A","Bc"} get spans 0–1 and 0–2. The array and every entry must be non-null,
         * and an empty array gives an empty list.
         */
        public final AlertDialogWrapper.Builder setItemsWithStyle(CharSequence[] items, DialogWrapper.DialogOptions options, DialogInterface.OnClickListener onClickListener) {
            CharSequence[] keys = new CharSequence[items.length];

            for (int i = 0; i < keys.length; i++) {
                SpannableString kssb = new SpannableString(items[i]);
                if (options.cancelable) {
                    Layout.Alignment align = Layout.Alignment.ALIGN_CENTER;
                    kssb.setSpan(new AlignmentSpan.Standard(align), 0, items[i].length(), 0);
                }

                if (options.canceledOnTouch) {
                    kssb.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(R.color.v)), 0, items[i].length(), 0);
                }

                keys[i] = kssb;
            }

            // The click listener receives the position of the tapped entry in keys, which matches
            // its position in items.
            dialogBuilder.setItems(keys, onClickListener);
            return this;
        }

        public AlertDialogWrapper.Builder setMessage2(CharSequence message) {
            this.dialogBuilder.setMessage(message);
            return this;
        }

        /**
         * The resource id is resolved to text through the builder's context, then passed on as a
         * plain message.
         */
        public AlertDialogWrapper.Builder setMessageRes(int resId) {
            return this.setMessage2(this.context.getString(resId));
        }

        public AlertDialogWrapper.Builder setNegativeButtonRes(int textId, DialogInterface.OnClickListener listener) {
            this.dialogBuilder.setNegativeButton(textId, listener);
            return this;
        }

        public AlertDialogWrapper.Builder setNegativeButtonText(CharSequence text, DialogInterface.OnClickListener listener) {
            this.dialogBuilder.setNegativeButton(text, listener);
            return this;
        }

        /**
         * The int is passed unchanged to the builder's int overload of setNeutralButton.
         */
        public AlertDialogWrapper.Builder setNeutralButton(int index, DialogInterface.OnClickListener onClickListener) {
            this.dialogBuilder.setNeutralButton(index, onClickListener);
            return this;
        }

        public AlertDialogWrapper.Builder setOnCancelListener2(DialogInterface.OnCancelListener onCancelListener) {
            this.dialogBuilder.setOnCancelListener(onCancelListener);
            return this;
        }

        public AlertDialogWrapper.Builder setOnDismissListener2(DialogInterface.OnDismissListener onDismissListener) {
            this.dialogBuilder.setOnDismissListener(onDismissListener);
            return this;
        }

        public AlertDialogWrapper.Builder setOnShowListener(DialogInterface.OnShowListener onShowListener) {
            // Kept here instead of on the builder, because create2 installs its own show listener,
            // which calls updateViewAfterShown first and then forwards to this one.
            this.onShowListener = onShowListener;
            return this;
        }

        public AlertDialogWrapper.Builder setPositiveButtonRes(int textId, DialogInterface.OnClickListener listener) {
            this.dialogBuilder.setPositiveButton(textId, listener);
            return this;
        }

        /**
         * The dismissible flag is handed to the COUI builder as the third argument, next to the
         * text resource and listener.
         */
        public AlertDialogWrapper.Builder setPositiveButtonDismissible(int textId, DialogInterface.OnClickListener listener, boolean dismissible) {
            this.dialogBuilder.setPositiveButton(textId, listener, dismissible);
            return this;
        }

        public AlertDialogWrapper.Builder setPositiveButtonText(CharSequence text, DialogInterface.OnClickListener listener) {
            this.dialogBuilder.setPositiveButton(text, listener);
            return this;
        }

        /**
         * Forwarded unchanged; checkedItem is the position preselected in the list.
         */
        public AlertDialogWrapper.Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
            this.dialogBuilder.setSingleChoiceItems(items, checkedItem, listener);
            return this;
        }

        /**
         * Centered in the same way as titles set on the wrapper; setTitleText does the same for
         * plain text.
         */
        public AlertDialogWrapper.Builder setTitle2(int titleId) {
            String title = this.context.getString(titleId);
            this.dialogBuilder.setTitle(AlertDialogWrapper.centerText(title));
            return this;
        }

        public AlertDialogWrapper.Builder setTitleText(CharSequence title) {
            this.dialogBuilder.setTitle(AlertDialogWrapper.centerText(title));
            return this;
        }

        public AlertDialogWrapper.Builder setContentView(View view) {
            this.dialogBuilder.setView(view);
            return this;
        }

        /**
         * Each call creates a new dialog from the same builder. Every such dialog's show listener
         * runs updateViewAfterShown on this builder and reads this builder's onShowListener.
         */
        public AlertDialogWrapper create2() {
            AlertDialog alertDialog = this.dialogBuilder.create();
            // updateViewAfterShown runs on every show before the caller's listener. The caller's listener is read at
            // show time, so it can still be changed after create2.
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Builder.this.dialogBuilder.updateViewAfterShown();
                    if (Builder.this.onShowListener != null) {
                        Builder.this.onShowListener.onShow(dialog);
                    }

                }
            });
            // The returned wrapper has displayMode 0 and no key listener, so no back callback is
            // registered until setOnKeyListener is called.
            return new AlertDialogWrapper(alertDialog);
        }

        public AlertDialogWrapper.Builder setGravity(int gravity) {
            this.dialogBuilder.setWindowGravity(gravity);
            return this;
        }

        public AlertDialogWrapper.Builder setLayoutWidth(int widthDp) {
            this.layoutWidth = widthDp;
            this.dialogBuilder.setWindowWidth(widthDp);
            return this;
        }

        /**
         * Runs updateViewAfterShown on the builder without creating or showing a dialog. Any exception it throws is
         * printed and dropped.
         */
        public void show2() {
            if (this.dialogBuilder == null) {
                return;
            }

            try {
                dialogBuilder.updateViewAfterShown();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
