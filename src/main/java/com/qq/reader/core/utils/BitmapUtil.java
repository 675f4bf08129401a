/*
 * Decodes image files, optionally downsampled, scales bitmaps, picks a representative color with
 * Palette, and draws a circular crop over a soft shadow. getMainColor sends every drawable except
 * a plain color to getDominantColor. Drawables that are not bitmaps are first drawn into a small
 * temporary bitmap. The decode methods give null when BitmapFactory cannot read the file.
 */
package com.qq.reader.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.palette.graphics.Palette;

/**
 * 图片解码、缩放和取色。
 */
public class BitmapUtil {

    public static Bitmap decodeFile(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    /**
     * 按目标尺寸采样解码（采样率为 2 的幂，解出的图不小于目标尺寸）；lowQuality 为 true 时用 RGB_565。
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight, boolean lowQuality) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This bounds-only pass fills outWidth and outHeight without allocating pixels, so the
        // sample size is known before the real decode.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles while the halved image still covers the target. For example,
        // 4000x3000 for 1000x700 goes to 2, then 4 (1000x750), and stops before 8 (500x375).
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        if (lowQuality) {
            options.inPreferredConfig = Bitmap.Config.RGB_565;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    /** 等比缩放到指定宽度 */
    public static Bitmap scaleToWidth(Bitmap bitmap, int width) {
        // A null bitmap, a non-positive width or a zero-width bitmap returns the same bitmap
        // object unscaled.
        if (bitmap == null || width <= 0 || bitmap.getWidth() == 0) {
            return bitmap;
        }
        // The height keeps the aspect ratio, for example 300x200 to width 150 gives 100. Math.max
        // keeps a very flat image at least one pixel tall.
        int height = Math.max(1, Math.round(bitmap.getHeight() * (width / (float) bitmap.getWidth())));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** 图片的主色（Palette 的主导色），取不到时为白色 */
    public static int getDominantColor(Bitmap bitmap) {
        if (bitmap == null) {
            return Color.WHITE;
        }
        // Palette runs synchronously on the calling thread. White comes back when it finds no
        // dominant swatch.
        return Palette.from(bitmap).generate().getDominantColor(Color.WHITE);
    }

    /** 背景图的颜色：纯色取其颜色，图片取主色 */
    public static int getMainColor(Drawable drawable) {
        if (drawable instanceof ColorDrawable) {
            return ((ColorDrawable) drawable).getColor();
        }
        if (drawable instanceof BitmapDrawable) {
            return getDominantColor(((BitmapDrawable) drawable).getBitmap());
        }
        // A null drawable fails both instanceof checks, so it is handled only here.
        if (drawable == null) {
            return Color.WHITE;
        }
        // Other drawables are drawn at most 64 pixels a side to keep Palette cheap. A 200x40
        // drawable becomes 64x40, and one with no intrinsic size, such as a shape, becomes 16x16.
        int w = drawable.getIntrinsicWidth() > 0 ? Math.min(drawable.getIntrinsicWidth(), 64) : 16;
        int h = drawable.getIntrinsicHeight() > 0 ? Math.min(drawable.getIntrinsicHeight(), 64) : 16;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        int color = getDominantColor(bitmap);
        // The temporary bitmap is used only for the color, so it is recycled at once.
        bitmap.recycle();
        return color;
    }

    public static int getDrawableColor(Drawable drawable) {
        return getMainColor(drawable);
    }

    /**
     * 圆形裁剪并加一圈阴影：输出 outWidth x outHeight，圆居中，四周留出 shadowWidth / shadowHeight 画阴影。
     */
    public static Bitmap createCircleShadowBitmap(Bitmap src, int shadowWidth, int shadowHeight, int outWidth, int outHeight) {
        Bitmap out = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        float cx = outWidth / 2f;
        float cy = outHeight / 2f;
        // For example, 100x100 with a shadow of 10 gives min(80, 80) / 2 = 40. The floor of 1
        // keeps a circle when the shadow takes the whole size.
        float radius = Math.max(1f, Math.min(outWidth - 2f * shadowWidth, outHeight - 2f * shadowHeight) / 2f);

        Paint shadow = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadow.setColor(Color.WHITE);
        // The shadow is a translucent black layer around a white disc, blurred by the larger of
        // the two shadow sizes.
        shadow.setShadowLayer(Math.max(shadowWidth, shadowHeight), 0, 0, 0x40000000);
        canvas.drawCircle(cx, cy, radius, shadow);

        Bitmap circle = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas circleCanvas = new Canvas(circle);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circleCanvas.drawCircle(cx, cy, radius, paint);
        // The disc drawn first acts as a mask. SRC_IN keeps image pixels only where the disc is
        // opaque, which cuts the image to a circle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The source is stretched to a square the circle's diameter wide, so a non-square image
        // loses its aspect ratio.
        Bitmap scaled = Bitmap.createScaledBitmap(src, Math.round(radius * 2), Math.round(radius * 2), true);
        circleCanvas.drawBitmap(scaled, cx - radius, cy - radius, paint);
        canvas.drawBitmap(circle, 0, 0, null);
        circle.recycle();
        return out;
    }
}
