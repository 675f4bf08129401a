package com.coui.appcompat.preference;

import androidx.preference.PreferenceFragmentCompat;

/**
 * Stand-in for the COUI (ColorOS UI) library's {@code COUIPreferenceFragment} (not served by any public
 * registry): AndroidX's preference fragment; subclasses add their preferences in
 * {@code onCreatePreferences}.
 */
public abstract class COUIPreferenceFragment extends PreferenceFragmentCompat {
}
