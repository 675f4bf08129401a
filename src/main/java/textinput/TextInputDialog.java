/*
 * Wraps one EditText made with the activity and shows it in an AlertDialog with OK and Cancel. The
 * OK handler reads the listener and the field's text only when pressed, so a listener set after
 * show is still used.
 */
package textinput;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

/**
 * A dialog with one text field holding the text given; OK hands the text typed to the listener.
 */
public class TextInputDialog {
    public final Activity activity;
    public final EditText editText;
    public OnInputListener listener;

    public TextInputDialog(Activity activity) {
        this.activity = activity;
        this.editText = new EditText(activity);
    }

    public void setInitialText(String text) {
        // Null becomes an empty field; the cursor then goes after the last character, so "abc"
        // leaves it at 3.
        editText.setText(text == null ? "" : text);
        editText.setSelection(editText.getText().length());
    }

    public void setOnInputListener(OnInputListener listener) {
        this.listener = listener;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setView(editText)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // With no listener, OK just closes the dialog; Cancel never calls it.
                    if (listener != null) {
                        listener.onInput(editText.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public interface OnInputListener {
        void onInput(String input);
    }
}
