/*
 * Shows a locally packaged image as a feed card through data binding, and sizes the image view's
 * height to the bitmap's aspect ratio once the image loads. parseData accepts any input, so the
 * card's content comes only from imageResId, which has to be set before attachView loads it.
 */
package com.qq.reader.module.feed.card;

import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.qq.reader.bookstore.R;
import com.qq.reader.bookstore.databinding.ConceptAdvLocalImageLayoutBinding;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.module.feed.data.impl.FeedBaseCard;

import org.json.JSONObject;

public class FeedAdvLocalImageCard extends FeedBaseCard {
    public FeedAdvLocalImageCard(String cardRootName) {
        super(cardRootName);
    }

    /**
     * Drawable resource id that attachView hands to ImageLoader2; it is 0 until assigned.
     */
    public int imageResId;

    @Override
    public void doOnFeedClicked(boolean isClick) {
        super.doOnFeedClicked(isClick);
    }

    @Override
    public int getResLayoutId() {
        return R.layout.concept_adv_local_image_layout;
    }

    @Override
    public boolean isDataBinding() {
        return true;
    }

    @Override
    public boolean parseData(JSONObject jsonObject) {
        return true;
    }

    @Override
    public void attachView() {
        // getBinding returns the binding already associated with the root view; it does not
        // inflate a new one.
        ConceptAdvLocalImageLayoutBinding binding = DataBindingUtil.getBinding(getRootView());
        binding.setCard(this);
        ImageLoader2.loadImage(BaseApplication.getInstance().getApplicationContext(), imageResId, binding.adImage,
                ImageLoader2.getDefaultOptions(), new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Returning false lets Glide apply its normal failure handling.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false after resizing still lets Glide set the bitmap on the
                        // view.
                        View ad_image = binding.adImage;
                        if (ad_image != null && resource != null) {
                            int measuredWidth = ad_image.getMeasuredWidth();
                            // 按图片宽高比计算高度
                            int heigth = resource.getHeight() * measuredWidth / resource.getWidth();
                            if (heigth > 0) {
                                ad_image.getLayoutParams().height = heigth;
                            }
                        }
                        return false;
                    }
                });
        // Applies the card binding now instead of waiting for the next frame.
        binding.executePendingBindings();
    }
}
