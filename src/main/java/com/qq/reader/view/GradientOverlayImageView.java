/*
 * Shows an image, clipped to a rounded rectangle when cornerRadius is positive, then paints a
 * vertical linear gradient of overlayColor over the whole view or over a bottom strip of
 * maskHeight. onSizeChanged rebuilds clipPath and the gradient shader from the new size. Each
 * setter rebuilds the shader and invalidates, so onDraw only reuses objects that are already
 * prepared. The overlay is skipped when overlayColor is -1.
 */
package com.qq.reader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.ColorUtils;

import com.qq.reader.baseui.R;

public class GradientOverlayImageView extends AppCompatImageView {

    @ColorInt
    public int overlayColor = Color.WHITE;
    public float cornerRadius;
    public int startAlpha = 255;
    public int endAlpha = 0;
    /**
     * A non-positive value means the overlay spans the full view height.
     */
    public float maskHeight = -1;
    /**
     * When false, both gradient ends are the opaque overlay colour and startAlpha and endAlpha
     * have no effect.
     */
    public boolean useAlpha = false;
    // 0: gradient runs from the bottom upwards, otherwise from the top downwards
    public int gradientDirection;

    public Paint maskPaint;
    public final Path clipPath = new Path();

    public final RectF bounds = new RectF();

    public GradientOverlayImageView(Context context) {
        this(context, null);
    }

    public GradientOverlayImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientOverlayImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Runs from the constructor, so maskPaint exists before onSizeChanged or any setter calls
     * updateShader. A failure while reading attributes is logged and leaves the field defaults in
     * place. The TypedArray is recycled either way.
     */
    public final void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = null;
            try {
                typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.GradientOverlayImageView);
                overlayColor = typedArray.getColor(R.styleable.GradientOverlayImageView_gov_overlay_color, Color.WHITE);
                cornerRadius = typedArray.getDimension(R.styleable.GradientOverlayImageView_gov_corner_radius, getResources().getDimension(R.dimen.gradient_overlay_default_radius));
                startAlpha = typedArray.getInt(R.styleable.GradientOverlayImageView_gov_start_alpha, 255);
                endAlpha = typedArray.getInt(R.styleable.GradientOverlayImageView_gov_end_alpha, 0);
                maskHeight = typedArray.getDimension(R.styleable.GradientOverlayImageView_gov_mask_height, -1);
                useAlpha = typedArray.getBoolean(R.styleable.GradientOverlayImageView_gov_use_alpha, false);
                gradientDirection = typedArray.getInt(R.styleable.GradientOverlayImageView_gov_direction, 0);
                clampAlpha();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (typedArray != null) {
                    typedArray.recycle();
                }
            }
        }
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
    }

    /**
     * Keeps both alphas within 0..255. For example, 300 becomes 255 and -5 becomes 0.
     */
    public final void clampAlpha() {
        if (startAlpha > 255) {
            startAlpha = 255;
        } else if (startAlpha < 0) {
            startAlpha = 0;
        }

        if (endAlpha > 255) {
            endAlpha = 255;
        } else if (endAlpha < 0) {
            endAlpha = 0;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // Drawing a recycled bitmap throws, so the whole frame is skipped.
            if (bitmap != null && bitmap.isRecycled()) {
                return;
            }
        }

        // Clipping before super.onDraw rounds the image as well as the overlay.
        if (cornerRadius > 0) {
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
        // -1 is opaque white (0xFFFFFFFF), the same value as the default Color.WHITE, so with that
        // colour neither the shader is built nor the overlay drawn.
        if (maskPaint == null || overlayColor == -1) {
            return;
        }
        // The rect covers the bottom min(maskHeight, height) pixels. The shader's CLAMP mode fills
        // anything outside the gradient span with the nearest end colour.
        if (maskHeight > 0) {
            float maskHeight = Math.min(this.maskHeight, getHeight());
            canvas.drawRect(0, getHeight() - maskHeight, getWidth(), getHeight(), maskPaint);
        } else {
            canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath.reset();
        bounds.set(0, 0, w, h);
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        updateShader(w, h);
    }

    public void setAlphaRange(int startAlpha, int endAlpha) {
        this.startAlpha = startAlpha;
        this.endAlpha = endAlpha;
        clampAlpha();
        updateShader(getWidth(), getHeight());
        invalidate();
    }

    public void setMaskHeight(float maskHeight) {
        this.maskHeight = maskHeight;
        updateShader(getWidth(), getHeight());
        invalidate();
    }

    public void setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
        updateShader(getWidth(), getHeight());
        invalidate();
    }

    /**
     * Does nothing until the view has a size. onSizeChanged calls it again once w and h are known.
     */
    public final void updateShader(int w, int h) {
        if (overlayColor == -1) {
            return;
        }
        if (w > 0 && h > 0) {
            float height = h;
            // A maskHeight that is non-positive, or not below h, falls back to the full height.
            float mHeight = maskHeight > 0 && maskHeight < h ? maskHeight : h;
            mHeight = Math.min(mHeight, height);
            // For example, h 200, maskHeight 80 and direction 0 give startY 200 and endY 120, so
            // startColor sits at the bottom edge and endColor 80 pixels up.
            float startY = gradientDirection == 0 ? h : 0;
            float endY = gradientDirection == 0 ? h - mHeight : mHeight;
            LinearGradient linearGradient = new LinearGradient(0, startY, 0, endY, startColor(), endColor(), Shader.TileMode.CLAMP);
            maskPaint.setShader(linearGradient);
        }
    }

    /**
     * Returns overlayColor with its alpha replaced by endAlpha when useAlpha is set, and otherwise
     * the same RGB fully opaque.
     */
    @ColorInt
    public final int endColor() {
        if (useAlpha) {
            return ColorUtils.setAlphaComponent(overlayColor, Math.round(endAlpha));
        }
        int red = Color.red(overlayColor);
        int green = Color.green(overlayColor);
        int blue = Color.blue(overlayColor);
        return Color.rgb(red, green, blue);
    }

    /**
     * Works the same way as endColor but uses startAlpha, giving the colour at the gradient's
     * starting edge.
     */
    @ColorInt
    public final int startColor() {
        if (useAlpha) {
            return ColorUtils.setAlphaComponent(overlayColor, Math.round(startAlpha));
        }
        int red = Color.red(overlayColor);
        int green = Color.green(overlayColor);
        int blue = Color.blue(overlayColor);
        return Color.rgb(red, green, blue);
    }
}
