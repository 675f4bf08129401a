/*
 * Shows a splash image with a skip button whose label counts down the show time. checkAdAvailable
 * binds the skip button and image view, then showSplash starts the TimedAdView countdown and loads
 * the first image URL. Missing data or a missing image is reported through adListener.onFail.
 * Tapping skip reports a click, cancels the shared countdown and reports completion.
 */
package app.ad.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ad.TimedAdView;
import ads.AdEventListener;
import ads.CountDownCallback;
import app.image.display.ImageViewDisplayer;

import com.qq.reader.core.imageloader.core.DisplayOptions;
import com.qq.reader.core.imageloader.core.ImageLoader2;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.tencent.mars.xlog.Log;
import com.ixlefen.cooperate.adsdk.R;
import com.ixlefen.cooperate.adsdk.model.AdvBean;
import com.ixlefen.cooperate.adsdk.model.AdvMaterialBean;

/**
 * Splash广告-图片广告
 */
public class SplashAdItem extends TimedAdView<AdvBean> implements View.OnClickListener {

    /**
     * Null until bindViews runs; the countdown callbacks write to it without a null check.
     */
    public TextView skipButton = null;
    public ImageView imageView;

    public SplashAdItem(Context context, int sdkType, int adSpotType) {
        super(context, sdkType, adSpotType);
    }

    @Override
    public void onBindData() {

    }

    @Override
    public boolean checkAdAvailable() throws Exception {
        // Returns true once the views are bound, even when the material is missing; that case is
        // reported as a failure instead.
        if (holderRef != null && data != null && holderRef.get() != null && context != null) {
            bindViews(holderRef.get());
            if (data != null && data.getMaterial() != null) {
                showSplash(data.getMaterial());
            } else {
                if (adListener != null) {
                    adListener.onFail(20233005, "DataItemExternalAdvStyle1.attachView() -> 没有广告数据");
                }
            }
            return true;
        }
        return false;
    }

    /**
     * The same colour resource is used while loading, for an empty URL and on failure. Images are
     * cached in memory and on disk and decoded at full ARGB_8888 quality.
     */
    public DisplayOptions buildImageOptions() {
        return new DisplayOptions.Builder()
                .showImageOnLoading(com.qq.reader.baseui.R.color.s)
                .showImageForEmptyUri(com.qq.reader.baseui.R.color.s)
                .showImageOnFail(com.qq.reader.baseui.R.color.s)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new ImageViewDisplayer())
                .build();
    }

    @Override
    public int getAdType() {
        return R.layout.c;
    }

    /**
     * With a null holder it returns early and the view fields keep their previous values.
     */
    public final void bindViews(BaseViewHolder holder) {
        if (holder == null) {
            return;
        }
        skipButton = holder.getView(R.id.h);
        skipButton.setOnClickListener(this);
        imageView = holder.getView(R.id.g);
    }

    public final void showSplash(final AdvMaterialBean imageMaterial) {
        long showTimes;
        // Converts show time from seconds to milliseconds, so 5 becomes 5000; zero or a negative
        // value falls back to 3000.
        if (data.getAdShowTime() > 0) {
            showTimes = data.getAdShowTime() * 1000; // 毫秒
        } else {
            showTimes = 3000;
        }
        startCountdown(new CountDownCallback() {
            @Override
            public void onStart(long time) {
                Log.d("AdManager", "splash " + time);
                // The label uses whole seconds by integer division, so 2999 ms shows 2. A start
                // time of zero or less hides skip and reports completion instead.
                if (time > 0) {
                    String skip = String.format(context.getResources().getString(R.string.x), time / 1000);
                    skipButton.setText(skip);
                } else {
                    skipButton.setVisibility(View.GONE);
                    if (adListener != null) {
                        adListener.onComplete();
                    }
                }
            }

            @Override
            public void onTick(long time) {
                // Each tick makes the button visible again; the relabel is skipped when context is
                // null.
                skipButton.setVisibility(View.VISIBLE);
                if (context != null) {
                    String skip = String.format(context.getResources().getString(R.string.x), time / 1000);
                    skipButton.setText(skip);
                }
            }

            @Override
            public void onFinish() {
                imageView.setEnabled(false);
            }
        }, showTimes);
        // The countdown has already started before this check, so a missing material still leaves
        // it running.
        if (imageMaterial == null) {
            if (adListener != null) {
                adListener.onFail(20233005, "DataItemExternalAdvStyle1.showExternalAd() -> 该广告没有图片数据");
            }
            return;
        }
        String[] imageUrls = imageMaterial.getImageUrls();
        if (imageUrls != null && imageUrls.length > 0) {
            ImageLoader2.getInstance().displayImage(imageUrls[0], imageView, buildImageOptions(), 3);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the skip button's id is handled. adListener is read again after the click report
        // and the static cancel, so completion goes to whichever listener is set at that point, or
        // to none.
        if (v.getId() == R.id.h) {
            AdEventListener listener = adListener;
            if (listener != null) {
                listener.onClick(2);
                TimedAdView.cancelCountdown();
                listener = adListener;
                if (listener != null) {
                    listener.onComplete();
                }
            }
        }
    }

    @Override
    public void onRecycle() {
    }
}
