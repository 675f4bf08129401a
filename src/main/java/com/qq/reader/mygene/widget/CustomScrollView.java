/*
 * A ScrollView that passes each scroll-offset change on to a single optional listener, after the
 * base class has handled it, so other code can follow the scroll position.
 */
package com.qq.reader.mygene.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
	
	/**
	 * Public and single-valued: setOnScrollListener or direct assignment replaces any earlier
	 * listener, and null turns forwarding off.
	 */
	public OnScrollListener scrollListener;
	
	
	public interface OnScrollListener {
		public void onScrolled(int l, int t, int oldl, int oldt);
	}

	public CustomScrollView(Context context) {
		super(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		this.scrollListener = listener;
	}

	
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			scrollListener.onScrolled(l, t, oldl, oldt);
		}
		
	}

}
