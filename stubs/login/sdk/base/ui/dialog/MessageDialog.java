package login.sdk.base.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

import app.login2.LoginCallback;

/**
 * Stand-in for the login SDK's message dialog (the SDK is not served): a plain dialog with the
 * title, message and the two buttons, which close it. The SDK's own events to the callback are
 * not known, so none are sent.
 */
public class MessageDialog {
    private final AlertDialog.Builder builder;

    public MessageDialog(Context context, String title, String message, String positiveText,
                         String negativeText, LoginCallback callback) {
        builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, null)
                .setNegativeButton(negativeText, null);
    }

    public void show() {
        builder.show();
    }
}
