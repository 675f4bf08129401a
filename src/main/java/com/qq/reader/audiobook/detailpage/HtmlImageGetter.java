/*
 * Supplies drawables for images inside HTML text shown in a TextView. Each call returns a
 * LevelListDrawable showing a placeholder at level 0 and hands the source to ImageLoader2 with a
 * listener. When the bitmap arrives, the listener shrinks it below 12 MB and adds it as level 1.
 * It then scales the drawable to maxWidth, keeping the aspect ratio, and sets the TextView's text
 * again so the new bounds are laid out.
 */
package com.qq.reader.audiobook.detailpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.qq.reader.audiobook.R;
import com.qq.reader.common.utils.ImageLoader2;
import com.tencent.mars.xlog.Log;

/**
 * 加载Html中的图片
 */
public class HtmlImageGetter implements Html.ImageGetter {

  public Context context;
  public TextView textView;

  /**
   * Screen width minus the margin, fixed at construction.
   */
  public final int maxWidth;

  public HtmlImageGetter(Context context, TextView textView, int marginPixels) {
    this.context = context;
    this.textView = textView;
    maxWidth = this.context.getResources().getDisplayMetrics().widthPixels - marginPixels;
  }

  public interface Callback {

  }

  /**
   * 缩放，保持比例与最大宽度相同
   */
  public LevelListDrawable scaleDrawable(Context context, LevelListDrawable d, int width,
      int height) {

    // Keeps the aspect ratio with integer math: a 1000x500 bitmap at maxWidth 900 gets a height of
    // 500 * 900 / 1000 = 450.
    int realHeight = height * maxWidth / width;

    d.setBounds(0, 0, maxWidth, realHeight);

    return d;
  }

  @Override
  public Drawable getDrawable(String source) {
    final LevelListDrawable d = new LevelListDrawable();
    Drawable empty = context.getResources().getDrawable(R.drawable.html_image_placeholder);
    d.addLevel(0, 0, empty);
    // The placeholder spans the full width at its own height until the real image replaces it.
    d.setBounds(0, 0, maxWidth, empty.getIntrinsicHeight());

    ImageLoader2.load(context,
        source, new RequestListener<Bitmap>() {

          @Override
          public boolean onResourceReady(Bitmap resource, Object model,
              Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

            Bitmap bitmap = resource;
            try {
              // Each pass scales both sides by 0.7, cutting bytes to about 49%. At 4 bytes per
              // pixel, a 4000x3000 bitmap (48,000,000 bytes) becomes 2800x2100 (23,520,000) and
              // then 1960x1470 (11,524,800), which is under 12,582,912.
              while (bitmap.getByteCount() > 12 * 1024 * 1024) {
                Matrix matrix = new Matrix();
                matrix.postScale(0.7f, 0.7f); //长和宽放大缩小的比例
                bitmap = Bitmap
                    .createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                        true);
                Log.d("HtmlImageGetter", "newSize = " + bitmap.getByteCount() / 1024);
              }
              BitmapDrawable bd = new BitmapDrawable(bitmap);
              d.addLevel(1, 1, bd);
              scaleDrawable(context, d, bitmap.getWidth(), bitmap.getHeight()).setLevel(1);
              // 图片可以显示
              textView.invalidate();
              // Setting the same text again makes the TextView lay out once more, so it picks up
              // the drawable's new bounds.
              CharSequence t = textView.getText();
              textView.setText(t);
            } catch (Exception e) {
              android.util.Log.e("onPostExecute", "onPostExecute: " + e.toString());
            }
            // Returning false lets the loader go on with its normal handling of the target.
            return false;
          }

          @Override
          public boolean onLoadFailed(@Nullable GlideException e, Object model,
              Target<Bitmap> target, boolean isFirstResource) {
            // On failure the drawable stays at level 0 and keeps showing the placeholder.
            return false;
          }
        });

    return d;
  }

}
