/*
 * Bitmap helpers for three jobs: tinting a copy with a color overlay, cropping to a rectangle, and
 * tiling drawables into a screen-sized bitmap in a zigzag order. cropBitmap returns the input
 * bitmap itself when the crop covers the whole image. Every error path returns null.
 */
package com.qq.reader.common.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.List;

public class BitmapUtils {

	/**
	 * 在位图上叠加一层颜色
	 * 
	 * @param color
	 *            ARGB,最高位是A
	 */
	public static Bitmap tintBitmap(Bitmap src, int color) {
		// The output is always ARGB_8888 at the source's size, whatever the source config. The
		// source is drawn first and the color is then painted over the whole canvas in the default
		// source-over mode, so the color's alpha decides how much of the source shows through.
		Bitmap tintBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(tintBitmap);
		canvas.drawBitmap(src, 0, 0, null);
		canvas.drawColor(color);
		canvas.save();
		canvas.restore();
		return tintBitmap;
	}

	public static  Bitmap cropBitmap(final Bitmap bitmap, Rect crop) {
		Rect fullWindow = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

		// If bounds are undefined, use all available area
		if (crop == null) {
			// A null crop becomes the full rectangle, which then matches fullWindow and returns
			// the same instance rather than a copy.
			crop = new Rect(fullWindow);
		}
		// If bounds equal to entire window,return original bitmap
		if (crop.equals(fullWindow)) {
			return bitmap;
		}

		try {
			// createBitmap throws when the rectangle falls outside the bitmap; that case is caught
			// and returns null.
			Bitmap cropped = Bitmap.createBitmap(bitmap, crop.left, crop.top,
					crop.width(), crop.height());

			return cropped;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/*
	 * 将drawable平铺得到一张大位图，奇数行从右向左排列
	 */
	public static Bitmap tileDrawables(List<Drawable> drawables, int drawableWidth,
			int drawableHeight, final int screenWidth, final int screenHeight) {

		if (drawables == null || drawables.isEmpty()
				|| drawables.size() == 0 || drawableHeight == 0 || drawableWidth == 0
				|| screenHeight == 0 || screenWidth == 0) {

			return null;
		}
		// RGB_565 stores no alpha, so transparent parts of the drawables cannot be kept in the
		// result.
		Bitmap result = Bitmap.createBitmap(screenWidth, screenHeight,
				Bitmap.Config.RGB_565);
		Canvas tmpCanvas = new Canvas(result);

		// The +1 adds a partial tile to cover the right and bottom edges. Example: 1080 / 200 = 5,
		// plus 1 gives 6 columns spanning 1200px, and the overflow is clipped.
		int rowCount = screenHeight / drawableHeight + 1;
		int columnCount = screenWidth / drawableWidth + 1;

		for (int currentRow = 0; currentRow < rowCount; currentRow++) {
			for (int currentItem = 0; currentItem < columnCount; currentItem++) {

				try {
					if (drawables.size() == 0) {
						return null;
					}

					// Drawables are picked row by row and wrap around the list. With 3 drawables
					// and 6 columns, row 1 starts at index 6 % 3 = 0.
					Drawable drawable = drawables.get((currentRow * columnCount + currentItem)
							% drawables.size());
					if (drawable == null) {
						return null;
					}

					// Odd rows are laid out from the right edge: item 0 spans screenWidth -
					// drawableWidth to screenWidth. As a result, the partial tile falls on the
					// left on odd rows and on the right on even rows.
					if (currentRow % 2 == 1) {
						drawable.setBounds(
								screenWidth - drawableWidth * (currentItem + 1),
								currentRow * drawableHeight,
								screenWidth - drawableWidth * currentItem,
								drawableHeight * (currentRow + 1));
					} else {

						drawable.setBounds(currentItem * drawableWidth,
								currentRow * drawableHeight,
								(currentItem + 1) * drawableWidth,
								drawableHeight * (currentRow + 1));
					}

					drawable.draw(tmpCanvas);
				} catch (Exception e) {
					// Any null drawable or drawing error discards the whole result rather than
					// returning a partly drawn bitmap.
					return null;
				}

			}
		}
		return result;
	}

}
