package com.qq.reader.mygene.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.qq.reader.common.utils.ImageLoader2;

import app.preference.PreferenceTagManager;

/**
 * One bubble of the reading gene: the category's icon with its name and share of reading; an empty
 * bubble shows only its icon and invites the user to pick preferences.
 */
public class ReadingGeneView extends FrameLayout {

    private final ImageView iconView;
    private final TextView categoryView;
    private final TextView percentView;

    public ReadingGeneView(Context context) {
        super(context);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(iconView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER);
        categoryView = new TextView(context);
        categoryView.setTextColor(Color.WHITE);
        categoryView.setGravity(Gravity.CENTER);
        percentView = new TextView(context);
        percentView.setTextColor(Color.WHITE);
        percentView.setGravity(Gravity.CENTER);
        texts.addView(categoryView);
        texts.addView(percentView);
        addView(texts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCategory(String category) {
        categoryView.setText(category);
    }

    /** The name of the category (a preference tag) with this id. */
    public void setCategoryById(String categoryId) {
        PreferenceTagManager.PreferenceTag tag = PreferenceTagManager.findTagByName(categoryId);
        categoryView.setText(tag == null ? "" : tag.name);
    }

    /** The share of reading, in percent; empty or null shows nothing. */
    public void setPercent(String percent) {
        percentView.setText(TextUtils.isEmpty(percent) ? "" : percent + "%");
    }

    /** The icon of the category (a preference tag) with this id, loaded at width x height. */
    public void setIconByCategoryId(String categoryId, int width, int height) {
        PreferenceTagManager.PreferenceTag tag = PreferenceTagManager.findTagByName(categoryId);
        if (tag != null && !TextUtils.isEmpty(tag.url)) {
            ImageLoader2.loadImage(getContext(), tag.url, iconView, new RequestOptions().override(width, height).circleCrop());
        }
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    /** An empty bubble: only the icon shows. */
    public void showEmptyState() {
        categoryView.setVisibility(View.GONE);
        percentView.setVisibility(View.GONE);
    }

    public void setIconOnClickListener(View.OnClickListener listener) {
        iconView.setOnClickListener(listener);
    }
}
