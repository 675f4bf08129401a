package com.coui.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

/**
 * Stand-in for the COUI (ColorOS UI) library's {@code COUIListPreference} (not served by any public registry):
 * AndroidX's {@code ListPreference}.
 */
public class COUIListPreference extends ListPreference {

    public COUIListPreference(Context context) {
        super(context);
    }

    public COUIListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public COUIListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
