/*
 * A Button subclass whose three constructors pass straight to Button. Its detach hook only calls
 * the superclass, so it behaves exactly like a standard Button while giving download buttons their
 * own view type.
 */
package com.ixlefen.cooperate.adsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class AdAppDownloadButton extends Button {

    public AdAppDownloadButton(Context context) {
        super(context);
    }

    public AdAppDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdAppDownloadButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
