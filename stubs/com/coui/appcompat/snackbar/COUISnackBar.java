package com.coui.appcompat.snackbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the COUI (ColorOS UI) library's {@code COUISnackBar} (not served by any public
 * registry): a bar shown in a page; {@link #dismiss()} takes it off its parent.
 */
public class COUISnackBar extends FrameLayout {

    public COUISnackBar(Context context) {
        super(context);
    }

    public COUISnackBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
