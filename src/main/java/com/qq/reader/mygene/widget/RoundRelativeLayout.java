/*
 * A RelativeLayout whose layout pass centers each visible child on the layout's own center,
 * shifted right by leftMargin and up by topMargin; relative rules are ignored, and measuring is
 * inherited unchanged.
 */
package com.qq.reader.mygene.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class RoundRelativeLayout extends RelativeLayout {

	public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
	}

	public RoundRelativeLayout(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	public RoundRelativeLayout(Context context) {
		super(context);
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		int mWidth = r - l;
		int mHeight = b - t;
		int cX = mWidth / 2;
		int cY = mHeight / 2;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View mView = getChildAt(i);
			if (mView.getVisibility() == View.GONE) {
				continue;
			}
			
			LayoutParams lp=(LayoutParams)mView.getLayoutParams();
			
			int mLeft=0;
			int mTop=0;
			
			int mWidthChild = mView.getMeasuredWidth();
			int mHeightChild = mView.getMeasuredHeight();
			
			// For example, a 400x300 layout has its center at (200,150): a 100x50 child with
			// leftMargin 40 and topMargin 20 gets left 190 and top 105, so a positive topMargin
			// moves it up.
			mLeft=cX+lp.leftMargin;
			mTop=cY-lp.topMargin;
			mLeft=mLeft-mWidthChild/2;
			mTop=mTop-mHeightChild/2;
			mView.layout(mLeft, mTop, mLeft + mWidthChild, mTop+ mHeightChild);
			
		}
	}
}
