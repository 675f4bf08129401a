/*
 * Paint variant whose constructors can also install a PorterDuff transfer mode, with alpha
 * clamping and a no-op locale setter.
 */
package graphics.compat;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.LocaleList;

import androidx.annotation.NonNull;

import mathutil.NumberUtils;

/**
 * Paint whose alpha is clamped to 0..255 (applied through the color below API 30)
 * and which ignores text locale changes.
 */
public class CompatPaint extends Paint {

    public CompatPaint() {
        super();
    }

    public CompatPaint(int flags) {
        super(flags);
    }

    /**
     * Calls Paint's no-argument constructor implicitly, so no flags are set.
     */
    public CompatPaint(PorterDuff.Mode mode) {
        setXfermode(new PorterDuffXfermode(mode));
    }

    public CompatPaint(int flags, PorterDuff.Mode mode) {
        super(flags);
        setXfermode(new PorterDuffXfermode(mode));
    }

    @Override
    public void setAlpha(int a) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // Alpha goes into the color's top byte while the RGB bits are kept; for example, a =
            // 300 clamps to 255, giving 0xFF000000 | rgb.
            int rgb = getColor() & 0xFFFFFF;
            setColor(NumberUtils.clamp(a, 0, 255) << 24 | rgb);
        } else {
            super.setAlpha(NumberUtils.clamp(a, 0, 255));
        }
    }

    @Override
    public void setTextLocales(@NonNull LocaleList localeList) {
    }

}
