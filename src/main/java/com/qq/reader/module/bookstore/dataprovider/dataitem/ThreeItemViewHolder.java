/*
 * Binds one bookstore element into a row with a cover, a title, a type icon and category or
 * episode-count labels, and forwards exposure and click events to an optional listener. bind
 * chooses the cover, labels, jump target and title by the element's book type. Type 1 uses the
 * qurl and the first image. Type 3 uses the deeplink, cover URL, video title and an episode count.
 * Other types get an empty jump URL and cover and the plain title. style, set before bind, chooses
 * the text colors, and every bind reports an exposure, so rebinding the same position reports it
 * again.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.ad.route.UrlRouter;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;

/**
 * 展示封面、标题与标签的书城条目 ViewHolder。
 */
public class ThreeItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * onExpose is called on every bind and onClick2 on every tap of the row.
     */
    public interface ItemActionListener {
        void onExpose(DataItemElement element, int position);

        void onClick2(DataItemElement element, int position);
    }

    /**
     * Defaults to 1; 11 switches the label colors, and 1, 3 or 5 select the first title color.
     */
    public int style = 1;
    public ImageView coverView;
    public TextView titleView;
    public TextView extraView;
    public TextView categoryView;
    public TextView countView;
    /**
     * May be null; bind and the click handler both check it before calling.
     */
    public ItemActionListener listener;
    public ImageView typeIcon;

    public ThreeItemViewHolder(@NonNull View itemView) {
        super(itemView);
        coverView = (ImageView) itemView.findViewById(R.id.ha);
        titleView = (TextView) itemView.findViewById(R.id.mi);
        extraView = (TextView) itemView.findViewById(R.id.li);
        categoryView = (TextView) itemView.findViewById(R.id.ji);
        countView = (TextView) itemView.findViewById(R.id.ki);
        typeIcon = (ImageView) itemView.findViewById(R.id.ia);
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public void bind(final DataItemElement element, final int position) {
        RequestListener<Bitmap> imageReqListener = new RequestListener<Bitmap>() {
            // Setting the bitmap here and returning true tells Glide that the listener handled the
            // result, so Glide does not also deliver it to the target.
            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                           DataSource dataSource, boolean isFirstResource) {
                coverView.setImageBitmap(resource);
                return true;
            }

            // Returning false lets Glide pass the failure on to the target as usual.
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                        Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }
        };

        // An empty cover URL, which includes unknown book types, loads a bundled drawable instead.
        if (TextUtils.isEmpty(getCoverUrl(element))) {
            int defaultCoverResId = R.drawable.R;
            ImageLoader2.loadImage(itemView.getContext(), defaultCoverResId, coverView,
                    new RequestOptions(), imageReqListener);
        } else {
            ImageLoader2.loadImage(itemView.getContext(), getCoverUrl(element), coverView,
                    new RequestOptions(), imageReqListener);
        }

        bindLabels(element);

        // The type icon shows only for book type 3.
        if (element.getBookType() == 3) {
            typeIcon.setVisibility(View.VISIBLE);
        } else {
            typeIcon.setVisibility(View.GONE);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The jump needs a routable URL and an Activity context; the listener click fires
                // either way.
                if (UrlRouter.canJump(getJumpUrl(element)) && itemView.getContext() instanceof Activity) {
                    UrlRouter.open((Activity) itemView.getContext(), getJumpUrl(element));
                }
                if (listener != null) {
                    listener.onClick2(element, position);
                }
            }
        });

        bindTitle(element);

        // Exposure is reported at bind time.
        if (listener != null) {
            listener.onExpose(element, position);
        }
    }

    public final void bindCategoryLabel(DataItemElement element) {
        if (element == null) {
            return;
        }

        String customizeLabel = element.getCustomizedLabel();
        String category = element.getCategory();
        if (!TextUtils.isEmpty(category)) {
            // Comma-separated input: the first part is the category, cut to 4 characters, and the
            // second is a status, cut to 5, with the extra view shown. Input made only of commas,
            // such as ",", splits to an empty array and hides all three views.
            String[] categories = category.split(",");
            if (categories.length == 1) {
                categoryView.setVisibility(View.VISIBLE);
                String truncateCategory = truncate(categories[0], 4);
                categoryView.setText(truncateCategory);
                countView.setVisibility(View.GONE);
                extraView.setVisibility(View.GONE);
            } else if (categories.length > 1) {
                String truncateCategory = truncate(categories[0], 4);
                categoryView.setText(truncateCategory);
                String truncateStatus = truncate(categories[1], 5);
                countView.setText(truncateStatus);
                categoryView.setVisibility(View.VISIBLE);
                countView.setVisibility(View.VISIBLE);
                extraView.setVisibility(View.VISIBLE);
            } else {
                categoryView.setVisibility(View.GONE);
                countView.setVisibility(View.GONE);
                extraView.setVisibility(View.GONE);
            }
        } else {
            categoryView.setVisibility(View.GONE);
            countView.setVisibility(View.GONE);
            extraView.setVisibility(View.GONE);
        }

        // The colors are reset on every bind, so a recycled holder takes on the current style.
        if (style == 11) {
            categoryView.setTextColor(CommonUtility.getColor(R.color.j1));
            countView.setTextColor(CommonUtility.getColor(R.color.j1));
        } else {
            categoryView.setTextColor(CommonUtility.getColor(R.color.i1));
            countView.setTextColor(CommonUtility.getColor(R.color.i1));
        }

        // A custom label replaces the category text without truncation and is colored S0 unless
        // the style is 11. If it is longer than four characters, the count and extra views are
        // hidden; otherwise both are shown.
        if (!TextUtils.isEmpty(customizeLabel)) {
            categoryView.setVisibility(View.VISIBLE);
            categoryView.setText(customizeLabel);

            if (style == 11) {
                categoryView.setTextColor(CommonUtility.getColor(R.color.j1));
            } else {
                categoryView.setTextColor(CommonUtility.getColor(R.color.S0));
            }

            if (customizeLabel.length() > 4) {
                countView.setVisibility(View.GONE);
                extraView.setVisibility(View.GONE);
            } else {
                countView.setVisibility(View.VISIBLE);
                extraView.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void bindCountLabel(DataItemElement element) {
        if (element == null) {
            return;
        }
        String category = element.getCategory();
        if (!TextUtils.isEmpty(category)) {
            String truncateCategory = truncate(category, 4);
            categoryView.setText(truncateCategory);
            categoryView.setVisibility(View.VISIBLE);
            // Example: a total of 24 gives "24集"; a total of zero or less hides the count and
            // extra views.
            if (element.getTotalCount() > 0) {
                String countDesc = element.getTotalCount() + "集";
                countView.setText(countDesc);
                countView.setVisibility(View.VISIBLE);
                extraView.setVisibility(View.VISIBLE);
            } else {
                countView.setVisibility(View.GONE);
                extraView.setVisibility(View.GONE);
            }
        } else {
            // Without a category, the episode count moves into the category view.
            String countDesc = element.getTotalCount() + "集";
            if (element.getTotalCount() > 0) {
                categoryView.setText(countDesc);
                categoryView.setVisibility(View.VISIBLE);
                countView.setVisibility(View.GONE);
                extraView.setVisibility(View.GONE);
            } else {
                categoryView.setVisibility(View.GONE);
                countView.setVisibility(View.GONE);
                extraView.setVisibility(View.GONE);
            }
        }

        if (style == 11) {
            categoryView.setTextColor(CommonUtility.getColor(R.color.j1));
            countView.setTextColor(CommonUtility.getColor(R.color.j1));
        } else {
            categoryView.setTextColor(CommonUtility.getColor(R.color.i1));
            countView.setTextColor(CommonUtility.getColor(R.color.i1));
        }
    }

    public final String getJumpUrl(DataItemElement element) {
        if (element == null) {
            return "";
        }

        // Type 1 jumps by qurl and type 3 by deeplink; a missing value or any other type gives an
        // empty string.
        if (element.getBookType() == 1) {
            if (!TextUtils.isEmpty(element.getQurl())) {
                return element.getQurl();
            }
        } else if (element.getBookType() == 3) {
            if (!TextUtils.isEmpty(element.getDeeplink())) {
                return element.getDeeplink();
            }
        }

        return "";
    }

    public final String getCoverUrl(DataItemElement element) {
        if (element == null) {
            return "";
        }
        // Type 1 uses the first image and type 3 the cover URL; a missing value or any other type
        // gives an empty string.
        if (element.getBookType() == 1) {
            if (element.getImg() != null && element.getImg().length > 0) {
                return element.getImg()[0];
            }
        } else if (element.getBookType() == 3) {
            if (!TextUtils.isEmpty(element.getCoverUrl())) {
                return element.getCoverUrl();
            }
        }
        return "";
    }

    public final String getDisplayTitle(DataItemElement element) {
        if (element == null) {
            return "";
        }

        // Type 3 shows the video title and every other type shows the plain title; empty when the
        // chosen one is missing.
        if (element.getBookType() == 3) {
            if (!TextUtils.isEmpty(element.getVideoTitle())) {
                return element.getVideoTitle();
            }
        } else {
            if (!TextUtils.isEmpty(element.getTitle())) {
                return element.getTitle();
            }
        }

        return "";
    }

    public final void bindLabels(DataItemElement element) {
        if (element == null) {
            return;
        }
        // Episode-count labels for type 3, category labels for every other type.
        if (element.getBookType() == 3) {
            bindCountLabel(element);
        } else {
            bindCategoryLabel(element);
        }
    }

    public final void bindTitle(DataItemElement element) {
        titleView.setText(getDisplayTitle(element));
        // Styles 1, 3 and 5 use color g0; all other styles use K1.
        if (style == 1 || style == 3 || style == 5) {
            titleView.setTextColor(CommonUtility.getColor(R.color.g0));
        } else {
            titleView.setTextColor(CommonUtility.getColor(R.color.K1));
        }
    }

    /**
     * Cuts text to maxLength characters: "abcdef" with 4 gives "abcd". Null, empty or short text
     * is returned unchanged.
     */
    public final String truncate(String text, int maxLength) {
        return (!TextUtils.isEmpty(text) && text.length() > maxLength) ?
                text.substring(0, maxLength) : text;
    }
}
