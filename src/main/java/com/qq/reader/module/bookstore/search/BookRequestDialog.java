/*
 * Builds the request dialog from one layout, adds a watcher to the name field that shows or hides
 * the length hint, and prefills the searched word. The caller attaches the confirm, cancel and
 * dismiss listeners and reads the trimmed name and author on confirm. getDismissCallback gives the
 * caller the step that removes the watcher, to run when the dialog closes.
 */
package com.qq.reader.module.bookstore.search;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.qq.reader.core.utils.Releasable;
import com.qq.reader.search.R;
import com.qq.reader.view.AbstractDismissListener;
import com.qq.reader.view.BaseDialog;

/**
 * "Request a missing book": the book's name (prefilled with the searched word, with a hint once it
 * is 30 characters or longer) and its author, with confirm and cancel. The screen decides what
 * confirm does (the request needs a login).
 */
public class BookRequestDialog extends BaseDialog {
    private final EditText nameInput;
    private final EditText authorInput;
    private final View confirm;
    private final View cancel;
    private final TextWatcher lengthWatcher;

    public BookRequestDialog(Activity activity, String bookName) {
        View view = LayoutInflater.from(activity).inflate(R.layout.search_book_request_dialog, null);
        initDialog(activity, view, 0, 0, false);
        nameInput = view.findViewById(R.id.search_box_txt);
        authorInput = view.findViewById(R.id.search_box_txt_for_author);
        View lengthHint = view.findViewById(R.id.hint_length);
        confirm = view.findViewById(R.id.search_request_confirm);
        cancel = view.findViewById(R.id.search_request_cancel);
        lengthWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, 29 characters hide the hint and 30 show it. No trimming happens
                // here, so spaces count toward the length.
                lengthHint.setVisibility(s.length() >= 30 ? View.VISIBLE : View.GONE);
            }
        };
        // Added before the prefill, so setText fires the watcher and a long searched word shows
        // the hint at once.
        nameInput.addTextChangedListener(lengthWatcher);
        if (bookName != null) {
            nameInput.setText(bookName);
            // Puts the cursor after the prefilled word, so typing continues it.
            nameInput.setSelection(nameInput.getText().length());
        }
    }

    public String getBookName() {
        // Trimmed, so a name made only of spaces reads as empty.
        return nameInput.getText().toString().trim();
    }

    public String getAuthorName() {
        return authorInput.getText().toString().trim();
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirm.setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancel.setOnClickListener(listener);
    }

    public void setDismissListener(AbstractDismissListener listener) {
        setOnDismissListener(listener);
    }

    /** What is let go when the dialog closes: the name input's length watcher. */
    public Releasable getDismissCallback() {
        // The lambda holds the same watcher reference, so it removes exactly the listener that was
        // added to this field.
        return () -> nameInput.removeTextChangedListener(lengthWatcher);
    }
}
