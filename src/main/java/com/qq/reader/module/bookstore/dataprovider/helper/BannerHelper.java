package com.qq.reader.module.bookstore.dataprovider.helper;

import android.view.View;

import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;

/**
 * The floating banner of a channel page's side container (the short-video channel): the page's
 * float item shown as a float ball in the container, while it has an image and was not closed
 * today, and while floats may show at all.
 */
public class BannerHelper {
    public final FloatBallHelper ballHelper;

    public BannerHelper(View container) {
        ballHelper = new FloatBallHelper(container, "shortvideo");
    }

    public static boolean isValid(DataItemBean item) {
        return FloatBallHelper.hasImage(item) && !FloatBallHelper.isDismissed(item);
    }

    public static boolean isEnabled() {
        return FloatBallHelper.isShouldShow();
    }

    public void show(DataItemBean item) {
        ballHelper.show(item);
    }

    public void hide() {
        ballHelper.hide();
    }
}
