/*
 * Scroller whose scrolls always last the value of the duration field, 1000 ms by default, whatever
 * duration callers pass in.
 */
package widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 忽略传入的时长，始终使用固定的滚动时长
 */
public class FixedScroller extends Scroller {

	public int duration = 1000;

	public FixedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The caller's duration argument is discarded in favour of the field.
		super.startScroll(startX, startY, dx, dy, this.duration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		// The overload without a duration also uses the field, replacing Scroller's own default.
		super.startScroll(startX, startY, dx, dy,this.duration);
	}
}
