package com.coui.appcompat.edittext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for the COUI (ColorOS UI) library's {@code COUICardSingleInputView} (not served by any public
 * registry): a card holding one single-line text field.
 */
public class COUICardSingleInputView extends LinearLayout {

    private final EditText editText;

    public COUICardSingleInputView(Context context) {
        this(context, null);
    }

    public COUICardSingleInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setSingleLine(true);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() {
        return editText;
    }
}
