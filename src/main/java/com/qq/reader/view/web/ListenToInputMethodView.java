/*
 * A RelativeLayout whose three constructors all start it with listening set to true and imeState
 * at zero; key events, both before and after the input method, pass straight to the RelativeLayout
 * handling.
 */
package com.qq.reader.view.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

public class ListenToInputMethodView extends RelativeLayout {
    /**
     * Both public fields are set only by the constructors shown here, so any other change comes
     * from outside code writing them directly.
     */
    public boolean listening;
    public int imeState;

    public interface KeyImeListener {}

    public ListenToInputMethodView(Context context) {
        super(context);
        listening = true;
        imeState = 0;
    }

    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        return super.dispatchKeyEvent(keyEvent);
    }

    public boolean dispatchKeyEventPreIme(KeyEvent keyEvent) {
        return super.dispatchKeyEventPreIme(keyEvent);
    }

    public void setKeyImeListener(KeyImeListener listener) {
    }

    public ListenToInputMethodView(Context context, AttributeSet attributes, int defStyle) {
        super(context, attributes, defStyle);
        listening = true;
        imeState = 0;
    }

    public ListenToInputMethodView(Context context, AttributeSet attributes) {
        super(context, attributes);
        listening = true;
        imeState = 0;
    }
}
