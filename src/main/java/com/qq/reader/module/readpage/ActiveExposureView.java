/*
 * Draws the first ad link of the exposure ad slot as a single text line ending in ">", and turns a
 * lift or cancel inside that text into a report followed by a toast or a URL open. onDraw fetches
 * the link list on every draw, keeps the first entry in adLink and recomputes hitRect; handleTouch
 * tests touch points against that same rectangle. setXY supplies the coordinates both use, so it
 * must be called before drawing for the text to be placed.
 */
package com.qq.reader.module.readpage;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.qq.reader.adv.AdIds;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.entity.AdLinkBean;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.utils.AdSizeUtils;

import java.util.List;

import app.ads.ConcessionAdDataHandler;
import app.ad.route.UrlRouter;

public class ActiveExposureView extends View {

    public float centerX;
    public float centerY;
    public final RectF hitRect = new RectF();
    public Context context;
    public AdLinkBean adLink;

    public ActiveExposureView(final Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onDraw(
            Canvas canvas) {
        // With a null or empty list nothing is drawn, and adLink and hitRect keep whatever the
        // previous draw left.
        List<AdLinkBean> adLinks = ConcessionAdDataHandler.getInstance().getAdLinks(
                String.valueOf(AdIds.exposureAdId)
        );
        if (adLinks != null && adLinks.size() > 0) {
            adLink = adLinks.get(0);
            final TextPaint textPain = new TextPaint();
            textPain.setAntiAlias(true);
            final int offset = context.getResources().getDimensionPixelOffset(R.dimen.ad_text_size);
            textPain.setTextSize(offset);
            final Resources res = context.getResources();
            int textColor = CommonConfig.isNightMode ? res.getColor(R.color.ad_text_night)
                    : res.getColor(R.color.ad_text_day);
            textPain.setColor(textColor);
            final Paint.FontMetrics fontMetrics = textPain.getFontMetrics();
            final float descent = fontMetrics.descent;
            final float ascent = fontMetrics.ascent;
            final float w;
            // Measures the string with ">" appended, so the hit box spans exactly the text that is
            // drawn.
            w = textPain.measureText(adLink.getContent().concat(">"));
            final float hitOffset = DisplayUtils.dpToPx(context, 4.0F);
            // centerX acts as the width the text is centred in: with centerX 1080 and w 200 the
            // left edge is 440, the text spans 440 to 640 around 540, and hitOffset pads every
            // side by 4 dp; the box runs down from centerY by the font height descent minus
            // ascent.
            hitRect.set((centerX - w) / 2 - hitOffset, centerY - hitOffset,
                    (centerX - w) / 2 + w + hitOffset,
                    centerY + (descent - ascent) + hitOffset);
            // ascent is negative, so the baseline sits below centerY by its magnitude and the top
            // of the text lines up with centerY.
            canvas.drawText(adLink.getContent().concat(">"), ((float) centerX - w) / 2,
                    centerY - (int) fontMetrics.ascent, textPain);
        }
    }

    /**
     * Returns 1007 when a lift or cancel lands inside hitRect, whichever branch follows, and -1
     * for every other event.
     */
    public int handleTouch(final MotionEvent event) {
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            Log.i("ActiveExposureView", "fuck the world");
            // hitRect stays empty until a draw finds a link, and an empty RectF contains no point,
            // so taps before then return -1.
            if (hitRect != null && hitRect.contains(event.getX(), event.getY())) {
                // The click is reported before the network and expiry checks, so it is counted
                // even when a toast follows instead of a URL open.
                new StatEvent2.StatEventBuilder("reading")
                        .setColumnId("" + AdIds.exposureAdId)
                        .setDataType("aid")
                        .setDataId(String.valueOf(adLink.getId()))
                        .setTagId(adLink.getControlParams() != null ? adLink.getControlParams().getTagId()
                                : "")
                        .build().report();
                if (!NetworkInterceptUtils.isNetReqInterceptOn()) {
                    ToastUtil.showWithContext(context, R.string.network_error_tip);
                    return 1007;
                } else if (System.currentTimeMillis() > AdSizeUtils.parseEndTime(adLink.getEndTime())) {
                    ToastUtil.showWithContext(context, R.string.ad_expired);
                    return 1007;
                } else {
                    // The cast requires the view to have been created with an Activity context.
                    UrlRouter.openUrl((Activity) context, adLink.getDestUrl());
                    return 1007;
                }
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    public void setXY(float x, float y) {
        centerX = x;
        centerY = y;
    }

}
