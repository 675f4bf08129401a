/*
 * Wraps a TipPopupDialog whose layout depends on the tip type, plus a list of PopupController tips
 * that close together. show() displays the dialog, then sets showing and calls onShown. A dismiss
 * of the dialog or a click on it runs dismiss2, which dismisses the dialog, tells each tip to
 * dismiss, releases the dialog and list, then calls onDismissed. The enabled flag lets dismiss2
 * run once per instance. After it, dialog is null, so cancel, refresh and the setters that touch
 * the dialog need to run before dismissal.
 */
package tipdialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.qq.reader.baseui.R;
import com.qq.reader.view.TipPopupDialog;
import com.qq.reader.view.PopupController;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

public class TipDialog {
    public TipPopupDialog dialog;
    public List<PopupController> tips;
    public int type;
    public TipDialog.TipListener listener;
    /**
     * Cleared by the first dismiss2 and never set back, so the instance cannot be dismissed or
     * reused twice.
     */
    public boolean enabled = true;
    /**
     * True only from a show() that returned normally until dismiss2 finishes.
     */
    public boolean showing;

    /**
     * Same as the three-argument constructor with tag 0.
     */
    public TipDialog(Activity activity, int type) {
        this(activity, type, 0);
    }

    /**
     * The tip is kept for dismissal even when it has no bounds for this type; bounds are only
     * added to the dialog when getItemBounds returns non-null.
     */
    public void addTip(PopupController controller) {
        tips.add(controller);
        if (controller.getItemBounds(type) != null) {
            dialog.addItemBounds(controller.getItemBounds(type));
        }
    }

    /**
     * enabled is cleared before any other work, so a second call, such as one from the dialog's
     * own dismiss listener fired by dialog.dismiss(), returns at once.
     */
    public void dismiss2() {
        if (!enabled) {
            return;
        }
        enabled = false;
        // A throw while dismissing the dialog is logged and swallowed, so the tips are still
        // dismissed and the listener still notified.
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception t) {
            Log.printErrStackTrace("Tip", t, null, null);
            Log.e("Tip", t.getMessage());
        }
        // The list holds the dialog itself as its first entry, so the dialog also gets
        // dismiss(type) here.
        for (int i = 0; i < tips.size(); i++) {
            tips.get(i).dismiss(type);
        }
        // Must follow the loop, because release clears the tips list that the loop walks.
        release();
        if (listener != null) {
            listener.onDismissed(type);
        }
        // Reset after onDismissed, so the listener still sees isShowing() as true.
        showing = false;
    }

    /**
     * Drops the dialog reference and empties the tip list; close() checks for null, but the other
     * dialog calls do not.
     */
    public final void release() {
        dialog = null;
        tips.clear();
    }

    public void cancel() {
        dialog.cancel();
    }

    public void close() {
        if (dialog != null) {
            dialog.close();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setGravity(int gravity) {
        dialog.setGravity(gravity);
    }

    public int getType() {
        return type;
    }

    public void setMarginTop(int marginTop) {
        dialog.setMarginTop(marginTop);
    }

    public void setWidth(int width) {
        dialog.setWidth(width);
    }

    public void setListener(TipDialog.TipListener listener) {
        this.listener = listener;
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setTitle(String title) {
        dialog.setTitle(title);
    }

    public void setHeight(int height) {
        dialog.setHeight(height);
    }

    public void setMessage(String message) {
        dialog.setMessage(message);
    }

    public void refresh() {
        dialog.refresh();
    }

    public void setOffset(int offset) {
        dialog.setOffset(offset);
    }

    public void setAlpha(int alpha) {
        dialog.setAlpha(alpha);
    }

    /**
     * The flag and onShown are set only after show() returns; a throw from show(), including an
     * Error, is logged and leaves them untouched.
     */
    public void show() {
        try {
            dialog.show();
        } catch (Exception t) {
            Log.printErrStackTrace("Tip", t, null, null);
            Log.e("Tip", t.getMessage());
            return;
        } catch (Error e) {
            Log.printErrStackTrace("Tip", e, null, null);
            Log.e("Tip", e.getMessage());
            return;
        }
        showing = true;
        if (listener != null) {
            listener.onShown(type);
        }
    }

    /**
     * Types 7, 9 and 15, 10, 12 and 13 get their own layouts; 16 to 18 and every other value get
     * the default layout. Both the dialog's dismiss and a click on it route to dismiss2, so either
     * one closes every tip and reports onDismissed.
     */
    public TipDialog(Activity activity, int type, int tag) {
        this.tips = new ArrayList();
        this.type = type;
        switch (type) {
            case 7:
                this.dialog = new TipPopupDialog(activity, R.layout.layout_tip_7, false, tag);
                break;
            case 9:
            case 15:
                this.dialog = new TipPopupDialog(activity, R.layout.layout_tip_9, false, tag);
                break;
            case 10:
                this.dialog = new TipPopupDialog(activity, R.layout.layout_tip_10, false, tag);
                break;
            case 12:
                this.dialog = new TipPopupDialog(activity, R.layout.layout_tip_12, false, tag);
                break;
            case 13:
                this.dialog = new TipPopupDialog(activity, R.layout.layout_tip_13, false, tag);
                break;
            case 16:
            case 17:
            case 18:
                this.dialog = new TipPopupDialog(activity, R.layout.layout_tip_default, false, tag);
                break;
            default:
                this.dialog = new TipPopupDialog(activity, R.layout.layout_tip_default, false, tag);
                break;
        }
        this.dialog.setAutoDismiss(true);
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dismiss2();
            }
        });
        this.dialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss2();
            }
        });
        // Added as a tip so that dismiss2 treats the dialog like any other PopupController.
        this.tips.add(this.dialog);
    }

    /**
     * Both callbacks receive the dialog's type code as their int argument.
     */
    public static interface TipListener {
        void onDismissed(int i);

        void onShown(int i);
    }
}
