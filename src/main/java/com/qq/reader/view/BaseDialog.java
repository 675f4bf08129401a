package com.qq.reader.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.qq.reader.baseui.R;

/**
 * Base of the app's own dialogs. A subclass builds its window once with {@link #initDialog} or one
 * of the {@code onShowWithOrientation} forms (a layout, or a ready view, in a plain
 * {@link Dialog}: {@link #rootView}); {@link #show()} and {@link #dismiss()} then show and hide it,
 * calling {@link #onShow()} and {@link #onHide()}.
 */
public class BaseDialog {

    public Activity activity;
    public Context context;
    /** The dialog window; null until a subclass has built it. */
    public v2.BaseDialog rootView;
    public int screenChangeMode;
    public boolean finishKeyBack = true;
    private DialogHelper dialogHelper;

    public BaseDialog() {
    }

    // ---- building the window

    /** A centred (or {@code gravity}) dialog of the layout. */
    public void initDialog(Context context, View contentView, int layoutResId, int gravity, boolean isSystemDialog) {
        initDialog(context, contentView, layoutResId, gravity, isSystemDialog, true, true);
    }

    /** A dialog along the bottom of the screen when {@code fromBottom}. */
    public void initDialog(Activity activity, View contentView, int layoutResId, boolean fromBottom, boolean isSystemDialog, boolean dimBehind) {
        initDialog(activity, contentView, layoutResId, fromBottom ? Gravity.BOTTOM : Gravity.CENTER, isSystemDialog, true, dimBehind);
        if (fromBottom) {
            Window window = rootView.getWindow();
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Builds the window: the content view (or the inflated layout), at {@code gravity} (0 = centre),
     * closed by a touch outside when {@code cancelOnTouchOutside}, dimming the page when
     * {@code dimBehind}; a system dialog of a context that is no activity shows over other windows,
     * one of an activity stays in the activity's window (under a page opened over it).
     */
    public void initDialog(Context context, View contentView, int layoutResId, int gravity, boolean isSystemDialog,
                           boolean cancelOnTouchOutside, boolean dimBehind) {
        this.context = context;
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        rootView = new v2.BaseDialog(context, R.style.ReaderBaseDialog);
        View view = contentView;
        if (view == null && layoutResId != 0) {
            view = LayoutInflater.from(context).inflate(layoutResId, null);
        }
        if (view != null) {
            rootView.setContentView(view);
        }
        Window window = rootView.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setGravity(gravity == 0 ? Gravity.CENTER : gravity);
            if (isSystemDialog && activity == null) {
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            }
            if (dimBehind) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
        rootView.setCanceledOnTouchOutside(cancelOnTouchOutside);
        rootView.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onHide();
                if (dialogHelper != null) {
                    dialogHelper.stop();
                }
            }
        });
    }

    /** A dialog of the layout (or view) that closes its page on back when {@code finishKeyBack}. */
    public void onShowWithOrientation(Activity activity, View contentView, int layoutResId, int screenChangeMode, boolean finishKeyBack) {
        onShowWithOrientationAndFlag(activity, contentView, layoutResId, screenChangeMode, finishKeyBack, true);
    }

    public void onShowWithOrientationAndFlag(Activity activity, View contentView, int layoutResId, int screenChangeMode,
                                             boolean finishKeyBack, boolean isCancelOutside) {
        onShowWithOrientationAndStyle(activity, contentView, layoutResId, screenChangeMode, finishKeyBack, isCancelOutside, 0);
    }

    /** As above, with a window animation style (0: none). */
    public void onShowWithOrientationAndStyle(Activity activity, View contentView, int layoutResId, int screenChangeMode,
                                              boolean finishKeyBack, boolean isCancelOutside, int animation) {
        this.screenChangeMode = screenChangeMode;
        this.finishKeyBack = finishKeyBack;
        initDialog(activity, contentView, layoutResId, Gravity.BOTTOM, false, isCancelOutside, true);
        Window window = rootView.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            if (animation != 0) {
                window.setWindowAnimations(animation);
            }
        }
        rootView.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && BaseDialog.this.finishKeyBack) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    /** Full-screen window at size level 1, below the status bar at level 0. */
    public void createScreenProtectPopupStatic(int sizeLevel) {
        if (rootView == null || rootView.getWindow() == null) {
            return;
        }
        if (sizeLevel != 0) {
            rootView.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            rootView.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    // ---- showing

    public void show() {
        if (rootView == null || (activity != null && (activity.isFinishing() || activity.isDestroyed()))) {
            return;
        }
        View window = rootView.getWindow().getDecorView();
        if (window.isAttachedToWindow()) { // kept from an earlier show (hidden, or under windows shown since): over them again
            rootView.getWindow().getWindowManager().removeViewImmediate(window);
            rootView.getWindow().getWindowManager().addView(window, rootView.getWindow().getAttributes());
        }
        onResumeDialog();
        onShow();
        if (dialogHelper != null) {
            dialogHelper.start();
        }
    }

    /** Puts the window on screen; subclasses adjust the window first. */
    public void onResumeDialog() {
        if (!rootView.isShowing()) {
            Window window = rootView.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                adjustLayoutParams(params);
                window.setAttributes(params);
            }
            rootView.show();
        }
    }

    /** Lets a subclass size or place its window before it shows (e.g. full height). */
    public void adjustLayoutParams(WindowManager.LayoutParams params) {
    }

    public void dismiss() {
        if (rootView != null && rootView.isShowing()) {
            try {
                rootView.dismiss();
            } catch (IllegalArgumentException e) {
                // The page's window went away first.
            }
        }
    }

    /** Hides the window; a later show() brings it back as it was, over the windows shown since. */
    public void hideWindow() {
        if (rootView != null && rootView.isShowing()) {
            rootView.hide();
        }
    }

    /** Closes the dialog; subclasses drop what they showed in it. */
    public void closeDialog() {
        dismiss();
    }

    /** The page is going away: the dialog closes for good. */
    public void onDestroyDialog() {
        dismiss();
    }

    /** The page paused: the dialog closes. */
    public void onPause() {
        dismiss();
    }

    /** The page went away. */
    public void onDestroy() {
        onDestroyDialog();
    }

    public void cancel() {
        if (rootView != null) {
            rootView.cancel();
        }
    }

    public boolean isShowing() {
        return rootView != null && rootView.isShowing();
    }

    public void setCancelable(boolean cancelable) {
        if (rootView != null) {
            rootView.setCancelable(cancelable);
        }
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        if (rootView != null) {
            rootView.setOnCancelListener(listener);
        }
    }

    public void setOnDismissListener(final DialogInterface.OnDismissListener listener) {
        if (rootView != null) {
            rootView.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    onHide();
                    if (dialogHelper != null) {
                        dialogHelper.stop();
                    }
                    if (listener != null) {
                        listener.onDismiss(dialog);
                    }
                }
            });
        }
    }

    public void setOnShowListener(DialogInterface.OnShowListener listener) {
        if (rootView != null) {
            rootView.setOnShowListener(listener);
        }
    }

    /** Runs after the window was shown. */
    public void onShow() {
    }

    /** Runs when the window went away. */
    public void onHide() {
    }

    public Context getContext() {
        if (activity != null) {
            return activity;
        }
        return rootView != null ? rootView.getContext() : context;
    }

    public Activity getActivity() {
        return activity;
    }

    /** A view of the dialog's window by id. */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return rootView != null ? (T) rootView.findViewById(id) : null;
    }

    public Dialog getDialog() {
        return rootView;
    }

    /** The dialog's loading view: turning while the dialog shows. */
    public DialogHelper getDialogHelper() {
        if (dialogHelper == null) {
            dialogHelper = new DialogHelper();
        }
        return dialogHelper;
    }

    public class DialogHelper {
        private View loadingView;

        /** The view of the dialog (by id) that turns while the dialog shows. */
        public void attachView(int viewId) {
            loadingView = findView(viewId);
        }

        void start() {
            if (loadingView != null) {
                RotateAnimation turn = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                turn.setDuration(800);
                turn.setRepeatCount(Animation.INFINITE);
                turn.setInterpolator(new LinearInterpolator());
                loadingView.startAnimation(turn);
            }
        }

        void stop() {
            if (loadingView != null) {
                loadingView.clearAnimation();
            }
        }
    }
}
