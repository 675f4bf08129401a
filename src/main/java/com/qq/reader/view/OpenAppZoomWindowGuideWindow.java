/*
 * A popup window that inflates its own guide layout and sizes itself to 88% of the screen width
 * with a wrapped height. It themes its background, title and message colours from the night-mode
 * flag. The constructors chain down to the four-argument one, which calls initView once, so the
 * view fields are filled only after construction. Theming is read only at that moment, so a window
 * built in day mode keeps day colours if night mode is turned on later.
 */
package com.qq.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.talmero.R;

public class OpenAppZoomWindowGuideWindow extends PopupWindow {

    public TextView actionText;
    public CoverImageView coverImage;
    public Context context;
    public View contentView;
    public TextView messageText;
    public TextView titleText;

    /**
     * The layout is inflated with a null root, so the popup size comes only from the setWidth and
     * setHeight calls here.
     */
    public final void initView(Context context) {
        this.context = context;
        View inflate = LayoutInflater.from(context).inflate(R.layout.W, null);
        this.contentView = inflate;
        setContentView(inflate);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // This replaces the WRAP_CONTENT width set just above. For example, a 1080 px screen gives
        // 1080 × 0.88 = 950.4, which the cast truncates to 950.
        setWidth((int) (DisplayUtils.getScreenWidth(context) * 0.88f));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.titleText = this.contentView.findViewById(R.id.ib);
        this.coverImage = this.contentView.findViewById(R.id.A4);
        this.messageText = this.contentView.findViewById(R.id.ya);
        this.actionText = this.contentView.findViewById(R.id.U);
        // In night mode the title and message share one colour. In day mode each gets its own
        // colour.
        if (CommonConfig.isNightMode) {
            this.contentView.setBackground(context.getResources().getDrawable(R.drawable.n0));
            this.messageText.setTextColor(context.getResources().getColor(R.color.U));
            this.titleText.setTextColor(context.getResources().getColor(R.color.U));
        } else {
            this.contentView.setBackground(context.getResources().getDrawable(R.drawable.m0));
            this.messageText.setTextColor(context.getResources().getColor(R.color.T));
            this.titleText.setTextColor(context.getResources().getColor(R.color.W1));
        }
        // The animation style is set last, so it applies from the first time the window is shown.
        setAnimationStyle(R.style.c);
    }

    @Override // android.widget.PopupWindow
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // This adds nothing beyond PopupWindow's own behaviour.
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * No constructor takes only a Context; callers must pass an AttributeSet, which may be null.
     */
    public OpenAppZoomWindowGuideWindow(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public OpenAppZoomWindowGuideWindow(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }

    public OpenAppZoomWindowGuideWindow(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        initView(context);
    }
}
