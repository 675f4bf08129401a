/*
 * Starts hidden. Each showAdv call either hides it again or replaces its text and click action
 * with those of the new item.
 */
package com.qq.reader.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.qq.reader.adv.AdvItem;

import app.ad.route.UrlRouter;

/**
 * 一行公告：显示运营位的文案，点击打开它的链接；没有文案时不显示。
 */
public class AnnouncementView extends AppCompatTextView {

    public AnnouncementView(Context context) {
        this(context, null);
    }

    public AnnouncementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    public void showAdv(final AdvItem adv) {
        // A null item or empty text hides the view. An earlier click listener stays attached, but
        // a view that is gone cannot be tapped.
        if (adv == null || TextUtils.isEmpty(adv.getText())) {
            setVisibility(View.GONE);
            return;
        }
        setText(adv.getText());
        setVisibility(View.VISIBLE);
        setOnClickListener(v -> {
            // A tap does nothing when the link is empty or the view's context is not an Activity,
            // such as an application context.
            if (!TextUtils.isEmpty(adv.getLinkUrl()) && getContext() instanceof Activity) {
                UrlRouter.openUrl((Activity) getContext(), adv.getLinkUrl());
            }
        });
    }
}
