/*
 * PopupWindow that drops below an anchor view while keeping the popup inside the visible screen
 * area. The one- and three-argument showAsDropDown overloads pass their calls to the four-argument
 * one, using zero offsets and START|TOP gravity. That overload skips showing when the anchor's
 * context is unusable. On API 24 and above, when the height is fixed or MATCH_PARENT, it caps the
 * height to the space under the anchor.
 */
package com.qq.reader.view;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.qq.reader.common.utils.ScreenUtils;
import com.qq.reader.core.utils.ActivityUtils2;

public class AnchoredPopupWindow extends PopupWindow {
	public AnchoredPopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);

	}



    public AnchoredPopupWindow() {
		super();
	}



	@Override
	public void showAsDropDown(final View anchor) {
		this.showAsDropDown(anchor, 0, 0);
	}

	@Override
	public void showAsDropDown(final View anchor, final int xOffset, final int yOffset) {
	    showAsDropDown(anchor,xOffset,yOffset, Gravity.START|Gravity.TOP);
	}

    @Override
    public void showAsDropDown(View anchor, int xOffset, int yOffset, int gravity) {
        if(ActivityUtils2.isContextUnusable(anchor.getContext())){
            return;
        }
        // WRAP_CONTENT heights are left to the framework. For example, a visible height of 2000,
        // an anchor top of 300 and an anchor height of 100 give disH 1600. A MATCH_PARENT height
        // (-1) fails the positive check and is replaced by 1600.
        if (Build.VERSION.SDK_INT >= 24 && getHeight() != LayoutParams.WRAP_CONTENT) {
            if (getContentView().getContext() instanceof Activity) {
                int visibleHeight = ScreenUtils.getVisibleHeight((Activity)getContentView().getContext());
                int xy[] = new int[2];
                anchor.getLocationOnScreen(xy);
                int disH = visibleHeight - xy[1] - anchor.getHeight();
                if (getHeight() > 0 && getHeight() < disH) {
                    super.showAsDropDown(anchor, xOffset, yOffset, gravity);
                } else {
                    setHeight(disH);
                    super.showAsDropDown(anchor, xOffset, yOffset, gravity);
                }
            }
        } else {
            super.showAsDropDown(anchor, xOffset, yOffset, gravity);
        }
    }
}
