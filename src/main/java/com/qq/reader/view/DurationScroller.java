/*
 * Scroller whose scrolls always run for defaultDuration milliseconds. Both startScroll overloads
 * hand that field to the framework, so any duration a caller passes is replaced.
 */
package com.qq.reader.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScroller extends Scroller {

	public int defaultDuration = 1000;//毫秒

	public DurationScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, defaultDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, defaultDuration);
	}

}
