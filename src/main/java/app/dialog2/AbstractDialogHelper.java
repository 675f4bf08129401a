/*
 * Shows a message dialog that reports its events back to this helper, which serves as the dialog's
 * callback through DefaultCallback. Subclasses override shouldInterceptDialog to suppress it, and
 * context must be set before showDialog.
 */
package app.dialog2;

import android.content.Context;

import login.sdk.base.ui.dialog.MessageDialog;

public abstract class AbstractDialogHelper extends DefaultCallback {
    public Context context;

    public boolean shouldInterceptDialog(String title, String message, String positiveText, String negativeText) {
        return false;
    }

    public void showDialog(String title, String message, String positiveText, String negativeText) {
        if (!shouldInterceptDialog(title, message, positiveText, negativeText)) {
            new MessageDialog(this.context, title, message, positiveText, negativeText, this).show();
        }
    }
}
