/*
 * RelativeLayout whose outline is a rounded rectangle of RADIUS_DP, with clipping to that outline
 * switched on, so children drawn into its corners are cut along the curve.
 */
package com.ixlefen.cooperate.adsdk.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

/**
 * 圆角的广告卡片根布局（子视图按圆角裁切）
 */
public class AdRadiusRelativeLayout extends RelativeLayout {
    public static final float RADIUS_DP = 8f;

    public AdRadiusRelativeLayout(Context context) {
        this(context, null);
    }

    public AdRadiusRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdRadiusRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The dp radius is turned into pixels once, at construction: 8 dp at density 2.75 gives 22
        // px, which every later outline uses.
        final float radius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
