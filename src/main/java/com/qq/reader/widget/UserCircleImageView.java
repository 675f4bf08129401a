/*
 * Shows an image clipped to an oval that fills the view, which is a circle when the view is
 * square. The outline is read from the view's current size, so it follows later resizes.
 */
package com.qq.reader.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆形头像：按控件大小裁成圆形显示。
 */
public class UserCircleImageView extends AppCompatImageView {

    public UserCircleImageView(Context context) {
        this(context, null);
    }

    public UserCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline uses the view's width and height, so a 100 x 60 view gives an
                // ellipse.
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        // Without this the outline only shapes the shadow and the image is not clipped.
        setClipToOutline(true);
    }
}
