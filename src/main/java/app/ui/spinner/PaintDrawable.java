/*
 * Serves as the base drawable holding one Paint that subclasses draw with; alpha and colour filter
 * are applied straight to that Paint.
 */
package app.ui.spinner;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

public abstract class PaintDrawable extends Drawable {
    public Paint paint = new Paint();

    public PaintDrawable() {
        Paint paint = this.paint;
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // Defaults to an opaque grey, anti-aliased fill; setPaintColor replaces the alpha as well,
        // since the colour carries it.
        paint.setColor(0xFFAAAAAA);
    }

    public void setPaintColor(@ColorInt int color) {
        paint.setColor(color);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the paint's alpha can change.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }
}
