/*
 * Header card for the premium article list, showing a type-dependent label, the article total and
 * a background taken from the body's titlebar URL. How the layout is filled depends on
 * ChannelChecker. One channel group gets styled text and a blurred background downloaded on a
 * worker thread. A second group gets a description, a button label and an image loaded by
 * ImageLoader2. Other channels get no text set. setData must run before binding, because it is
 * what fills titlebarUrl.
 */
package com.qq.reader.module.discovery.premiumcontent;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.bookstore.base.BaseDataItem;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderNetTask;
import com.qq.reader.core.utils.ImageEffects;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import java.io.IOException;
import java.net.URL;

public class PremiumListArticleTopCard extends BaseDataItem<PremiumContentResponseBean.BodyBean> {

    public ImageView backgroundView;
    public String type;
    public String titlebarUrl;
    public int index = 0;

    public PremiumListArticleTopCard(String type) {
        this.type = type;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.s6;
    }

    @Override
    public boolean shouldShow() {
        BaseViewHolder viewHolder = this.holderRef.get();
        PremiumContentResponseBean.BodyBean model = this.data;
        if (model == null) {
            return false;
        }

        Activity activity = this.getActivity();
        if (activity == null) {
            return false;
        }

        backgroundView = (ImageView) viewHolder.getView(R.id.g9);

        // The label resource is h5 when type is "20001" and i5 otherwise, so type must not be null
        // here.
        String vipBook = activity.getString(
                type.equals("20001") ? R.string.h5 : R.string.i5);
        if (ChannelChecker.isOppo() || ChannelChecker.isVivo()) {
            TextView content1 = (TextView) viewHolder.getView(R.id.Kk);

            SpannableStringBuilder ssb = new SpannableStringBuilder();
            TextAppearanceSpan ts = new TextAppearanceSpan(BaseApplication.Companion.getInstanceOrNull(), R.style.f);

            String text = String.format(activity.getString(R.string.n5), vipBook, model.getTotal());

            ssb.append(text);
            // The span styles everything from index 5 to the end, so the formatted text must be at
            // least 5 characters long or setSpan throws.
            ssb.setSpan(ts, 5, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            content1.setText(ssb);

            (viewHolder.getView(R.id.Ik)).setVisibility(View.GONE);
            // load titlebar url
            loadBackgroundImage(activity);

        } else if (ChannelChecker.isHonorOrHuawei()) {
            TextView content = (TextView) viewHolder.getView(R.id.qj);
            TextView button1 = (TextView) viewHolder.getView(R.id.rj);
            String desc = activity.getString(R.string.o5);
            String subscribe = activity.getString(R.string.p5);
            content.setText(String.format(desc, vipBook));
            button1.setText(String.format(subscribe, model.getTotal()));
            // In this branch the image is loaded straight from titlebarUrl, without blur.
            ImageLoader2.loadImage(backgroundView, titlebarUrl);
        }
        // True is returned for every channel, including channels that match neither branch and so
        // get no text.
        return true;
    }

    public final void loadBackgroundImage(Activity activity) {
        // 设置背景
        ReaderNetTask backgroundTask = new ReaderNetTask() {
            @Override
            public void run() {
                super.run();
                // Runs on the scheduler's thread; an empty URL ends the task without touching the
                // view.
                if (TextUtils.isEmpty(titlebarUrl)) return;
                Drawable drawable = null;
                try {
                    drawable = Drawable.createFromStream(new URL(titlebarUrl).
                            openStream(), "image.jpg");
                } catch (IOException e) {
                    // A failed download is printed and leaves drawable null, which ends the task
                    // on the next line.
                    e.printStackTrace();
                }
                if (drawable == null) return;
                float base = BaseApplication.Companion.getInstanceOrNull().getResources().getDimension(R.dimen.w);
                float width = BaseApplication.Companion.getInstanceOrNull().getResources().getDimension(R.dimen.C);
                // The radius is the base dimension as a percentage of the width dimension, in
                // integer math. For example, base 12 and width 360 give 1200 / 360 = 3.
                int radius = (int) base * 100 / (int) width;
                // The decoded drawable must be a BitmapDrawable for this cast to succeed.
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                ImageEffects.applyBlur(bitmapDrawable.getBitmap(), radius);
                Drawable finalDrawable = drawable;
                // The view is changed on the UI thread because this code runs on a worker thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        backgroundView.setVisibility(View.VISIBLE);
                        backgroundView.setBackground(finalDrawable);
                    }
                });
            }
        };
        TaskScheduler.getInstance().submit(backgroundTask);
    }

    public void setTitlebarUrl(String titlebarUrl) {
        this.titlebarUrl = titlebarUrl;
    }


    @Override
    public void setData(PremiumContentResponseBean.BodyBean data) {
        super.setData(data);
        // titlebarUrl is taken from the body here, so data must be non-null, and this must run
        // before shouldShow starts the background task.
        setTitlebarUrl(data.getTitlebarUrl());
    }
}
