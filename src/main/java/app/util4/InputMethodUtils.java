/*
 * Shows or hides the soft keyboard through the system InputMethodManager, and caps an EditText's
 * input length. Both keyboard methods return silently when the view, its context or the manager is
 * missing.
 */
package app.util4;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputMethodUtils {
    public static void showKeyboard(EditText editText) {
        if (editText == null || editText.getContext() == null) {
            return;
        }
        // Queues the work on the view's message queue so it runs after the current message. The
        // manager lookup and its null check therefore happen at that later point.
        editText.post(new Runnable() {

            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager == null) {
                    return;
                }
                // Focus is requested first, because showSoftInput acts on the view that holds
                // input focus.
                editText.requestFocus();
                inputMethodManager.showSoftInput(editText, 0);
            }
        });
    }

    public static void hideKeyboard(View view) {
        if (view == null || view.getContext() == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }
        // Uses the view's window token, so any view in the target window works. A detached view
        // has no token, and then the call has no effect.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void setMaxLength(EditText editText, int n) {
        // Replaces every existing filter with this single LengthFilter, dropping any other filters
        // on the field. A null editText throws here, since this method has no null check.
        editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(n)});
    }
}
