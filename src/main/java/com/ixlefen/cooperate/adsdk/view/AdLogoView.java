/*
 * Builds the ad badge in code: an inner horizontal row with a platform logo image, the ad label
 * text and an optional "×" close mark. setData picks the logo source: a bitmap first, then a URL
 * loaded by Glide, then a resource id. updateLogoImage recomputes the image's visibility after
 * every data or mode change. setStyleChange switches the text and close mark between two colors.
 * Close handling itself is left to the caller, which reads isCloseEnabled.
 */
package com.ixlefen.cooperate.adsdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixlefen.cooperate.adsdk.R;

/**
 * 广告标识：平台 logo + “广告”字样，可带关闭按钮（“×”）。点击整个标识即关闭广告（由使用方处理）
 */
public class AdLogoView extends LinearLayout {
    /**
     * Inner row holding the logo, label and close mark, exposed through getLogoContentView.
     */
    private final LinearLayout contentView;
    private final ImageView logoImage;
    private final TextView logoText;
    private final TextView closeView;

    private int logoType;
    private boolean canClose;
    private boolean showLogoImage = true;
    /**
     * True when the logo comes from a URL. Glide loads it asynchronously, so the drawable may
     * still be null while the image should already show.
     */
    private boolean hasLogoUrl;

    public AdLogoView(Context context) {
        this(context, null);
    }

    public AdLogoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdLogoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        // 12dp in pixels; at density 3 that is 36 px. It is used for both width and height of the
        // logo.
        int iconSize = (int) (12 * density);

        contentView = new LinearLayout(context);
        contentView.setOrientation(HORIZONTAL);
        contentView.setGravity(Gravity.CENTER_VERTICAL);
        addView(contentView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        logoImage = new ImageView(context);
        logoImage.setVisibility(GONE);
        contentView.addView(logoImage, new LayoutParams(iconSize, iconSize));

        logoText = new TextView(context);
        logoText.setText(R.string.ad_logo_text);
        logoText.setTextSize(10);
        contentView.addView(logoText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        closeView = new TextView(context);
        closeView.setText("×");
        closeView.setTextSize(12);
        closeView.setPadding((int) (4 * density), 0, 0, 0);
        closeView.setVisibility(GONE);
        contentView.addView(closeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Starts with the default color set.
        setStyleChange(false);
    }

    public View getLogoContentView() {
        return contentView;
    }

    /**
     * Only toggles the "×" mark; the flag is read back through isCloseEnabled.
     */
    public void setCanClose(boolean canClose) {
        this.canClose = canClose;
        closeView.setVisibility(canClose ? VISIBLE : GONE);
    }

    public boolean isCloseEnabled() {
        return canClose;
    }

    public int getLogoType() {
        return logoType;
    }

    /**
     * true：显示平台 logo 图；false：只显示“广告”字样
     */
    public void setLogoType(boolean showLogoImage) {
        this.showLogoImage = showLogoImage;
        updateLogoImage();
    }

    public void setData(int logoType, String logoUrl, Bitmap logoBitmap) {
        setData(logoType, logoUrl, logoBitmap, 0);
    }

    /**
     * 依次使用 logo 图片、logo 地址、本地资源
     */
    public void setData(int logoType, String logoUrl, Bitmap logoBitmap, int logoResId) {
        this.logoType = logoType;
        // The URL counts only when no bitmap is given, matching the order of the checks below.
        hasLogoUrl = logoBitmap == null && !TextUtils.isEmpty(logoUrl);
        if (logoBitmap != null) {
            logoImage.setImageBitmap(logoBitmap);
        } else if (!TextUtils.isEmpty(logoUrl)) {
            Glide.with(getContext()).load(logoUrl).into(logoImage);
        } else if (logoResId != 0) {
            logoImage.setImageResource(logoResId);
        } else {
            // With no source the old drawable is cleared, so a previous logo does not remain
            // visible.
            logoImage.setImageDrawable(null);
        }
        updateLogoImage();
    }

    public void setDataOnlyBitmap(int logoType, Bitmap logoBitmap) {
        setDataOnlyBitmap(logoType, logoBitmap, true);
    }

    /**
     * 只用 logo 图片；showText 为 false 时不显示“广告”字样
     */
    public void setDataOnlyBitmap(int logoType, Bitmap logoBitmap, boolean showText) {
        setData(logoType, null, logoBitmap, 0);
        // Runs after setData and overrides the label's visibility. setData itself never changes
        // the label.
        logoText.setVisibility(showText ? VISIBLE : GONE);
    }

    public final void updateLogoImage() {
        // Shown only in image mode and only when there is a drawable or a pending URL load.
        logoImage.setVisibility(showLogoImage && (logoImage.getDrawable() != null || hasLogoUrl) ? VISIBLE : GONE);
    }

    /**
     * true：跟随广告样式色（阅读页背景色下），false：默认颜色
     */
    public void setStyleChange(boolean styled) {
        // Both the label and the close mark take the same color, so they always match.
        int color = getResources().getColor(styled ? R.color.d : R.color.c);
        logoText.setTextColor(color);
        closeView.setTextColor(color);
    }
}
