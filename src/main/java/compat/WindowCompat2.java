/*
 * Takes window layout params and a cutout mode value, and leaves the params unchanged.
 */
package compat;

import android.view.WindowManager;

public class WindowCompat2 {
    public static void setCutoutMode(WindowManager.LayoutParams layoutParams, int value1) {}
}
