package compat;

import android.view.WindowManager;

// P3SKEL
public class WindowCompat2 {
    public int cutoutMode;
    public int setCutoutMode(WindowManager.LayoutParams layoutParams, int value1) {
        return cutoutMode;
    }
}
