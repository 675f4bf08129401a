/*
 * Draws a centred row of count dots in unselectedColor, then one dot in selectedColor at position
 * current, shifted by the fractional offset so the highlight can slide between dots. Nothing is
 * drawn when count is 1 or less.
 */
package com.qq.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class FlowIndicator extends View {
	public int current = 0;
	public int count = 3;
	public float radius = 10;
	public float space = 10;
	public float offset = 0;
	public int selectedColor=0xff444444;
	public int unselectedColor=0xffFFFFFF;



	public FlowIndicator(Context context) {
		this(context, null);
	}

	public FlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0x00000000);
	}

	public FlowIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
		this(context, attrs);
	}

	public void setSize(int i) {
		count = i;
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (count <= 1) {
			return;
		}
		Paint paint = new Paint();
		paint.setColor(0xff0000ff);
		paint.setAntiAlias(true);
		super.onDraw(canvas);
		// This is the left margin that centres the row. For example, width 100, count 3, radius 10
		// and space 10 give (100 - 80) / 2 = 10, which puts the dot centres at 20, 50 and 80.
		float startoffset = (this.getWidth() - (radius * 2 * count + space
				* (count - 1))) / 2;
		int y = (int) (getPaddingTop() + (this.getHeight() - getPaddingBottom() - getPaddingTop())
				/ 2f);
		if (y < 0) {
			y = (int) radius;
		}
		for (int i = 0; i < count; i++) {
			paint.setColor(unselectedColor);
			canvas.drawCircle(startoffset + radius + i
					* (radius + radius + space), y, radius, paint);
		}
		paint.setColor(selectedColor);
		float offset1 = offset;
		// Holds the highlight still when offset would push it past the last dot or before the
		// first one.
		if (offset > 0 && current >= count - 1) {
			offset1 = 0;
		}

		if (offset < 0 && current <= 0) {
			offset1 = 0;
		}

		canvas.drawCircle(startoffset + radius
				+ (current + offset1) * (radius + radius + space), y, radius,
				paint);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		MeasureSpec.getMode(heightMeasureSpec);
		// The padding sum adds to the size bits of the EXACTLY spec, so the measured height is
		// twice radius plus the vertical padding.
		super.onMeasure(widthMeasureSpec, getPaddingBottom()
				+ getPaddingTop()
				+ MeasureSpec.makeMeasureSpec((int) (2 * radius),
						MeasureSpec.EXACTLY));
	}

	/**
	 * This is the only setter that redraws. The other setters take effect at the next draw or
	 * measure.
	 */
	public void setCurrent(int c) {
		current = c;
		invalidate();
	}

	public void setRadius(int d) {
		radius = d;
	}

	public void setSpace(int s) {
		space = s;
	}

	public void setUnSelectedColor(int color) {
		unselectedColor = color;
	}
	public void setSelectedColor(int color) {
		selectedColor = color;
	}
}
