/*
 * Binds a feed card showing one book's cover and text, and reports its clicks and exposures in the
 * waterflow column. shouldShow clips the item view to its outline, recomputes the cover height in
 * multi-column screen mode and starts the cover load. The text block is bound only when the image
 * arrives, inside the Glide listener, while the vip label and category tags are bound right away.
 * Click and exposure reports share the extras map. For operation-config cards they run between
 * applyParentNodeId and restoreNodeId, which swap the bean's node id for its parent's while the
 * report is sent.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.module.bookstore.dataprovider.constant.FeedCardSource;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import app.ad.route.UrlRouter;
import app.bookstore.CardViewHelper;
import app.bookstore.ItemStatReporter;
import app.bookstore.base.BaseDataItem;

import java.util.HashMap;
import java.util.List;

/**
 * 书城 Feed 流书籍封面图卡片。
 * 卡片包含封面图片和文字信息，通过 {@link ItemStatReporter} 进行曝光与点击上报
 */
public class FeedCoverCard extends BaseDataItem<DataItemBean> {

    /**
     * Extra fields sent with every waterflow report. The constructor sets ext1 once.
     * applyParentNodeId adds ext2 and card_type, and both stay in the map afterwards.
     */
    public final HashMap<String, String> extras = new HashMap<>();

    public FeedCardSource cardSource = FeedCardSource.RECOMMEND;
    /**
     * A value of -1 means no card_type entry is ever added to extras.
     */
    public int cardType = -1;
    /**
     * Holds the bean's own node id while the parent id is swapped in. It stays -1 until
     * applyParentNodeId first runs for an operation-config card.
     */
    public int savedNodeId = -1;

    public FeedCoverCard() {
        /*表示大图*/
        extras.put("ext1", "big");
    }

    public FeedCoverCard(FeedCardSource cardSource, int cardType) {
        // Chains to the no-arg constructor so ext1 is present here too.
        this();
        this.cardSource = cardSource;
        this.cardType = cardType;
    }

    /**
     * Static entry point that the image listener uses to bind text for the given card.
     */
    public static void bindCoverInfo(FeedCoverCard feedCoverCard, View contentView, DataItemElement dataItemElement) {
        feedCoverCard.bindTextInfo(contentView, dataItemElement);
    }

    @Override
    public void setData(DataItemBean data) {
        super.setData(data);
    }

    /**
     * 绑定书籍信息（标题、标签、热度信息等）
     */
    public final void bindTextInfo(View contentView, DataItemElement dataItemElement) {

        // Returns without binding when the card's own element list is empty, even though the
        // element to show is passed in separately.
        List<DataItemElement> dataItemElements = ((DataItemBean) getData()).getElements();
        if (dataItemElements == null || dataItemElements.isEmpty()) {
            return;
        }

        TextView tvHotNum = contentView.findViewById(R.id.xk);


        // Value and unit are joined with no separator in one view: value "12" and unit "k" give
        // "12k".
        if (CardViewHelper.isNonZeroNumber(dataItemElement.getHotValue())) {
            tvHotNum.setText(dataItemElement.getHotValue() + dataItemElement.getHotUnit());
            tvHotNum.setVisibility(View.VISIBLE);
        } else {
            tvHotNum.setVisibility(View.GONE);
        }

        TextView tvTitle = contentView.findViewById(R.id.al);
        TextView tvPunchName = contentView.findViewById(R.id.aj);
        TextView categoryone = contentView.findViewById(R.id.tv_tag1);
        TextView categorytwo = contentView.findViewById(R.id.tv_tag2);
        TextView labelTxt = contentView.findViewById(R.id.tv_tag3);

        tvTitle.setText(dataItemElement.getTitle());
        tvPunchName.setText(getDisplayName(dataItemElement));
        String category= dataItemElement.getCategory();

        if (TextUtils.isEmpty(category)){
            categoryone.setVisibility(View.GONE);
            categorytwo.setVisibility(View.GONE);
        } else {

            // The first part always goes to tag1 and the second, if any, to tag2. "A,B,C" shows A
            // and B and drops C.
            String[] categoryText = category.split(",");
            categoryone.setVisibility(View.VISIBLE);
            categoryone.setText(categoryText[0]);
            if (categoryText.length == 1) {
                categorytwo.setVisibility(View.GONE);
            } else {
                categorytwo.setText(categoryText[1]);
                categorytwo.setVisibility(View.VISIBLE);
            }
        }

        if (!TextUtils.isEmpty(dataItemElement.getTags())) {
            // Only the first comma-separated tag is shown.
            String[] tagsText = dataItemElement.getTags().split(",");
            labelTxt.setVisibility(View.VISIBLE);
            labelTxt.setText(tagsText[0]);
        } else {
            labelTxt.setVisibility(View.GONE);
        }

        // Posted so the check runs after layout, when the tag views have widths to compare.
        scheduleOverflowCheck(contentView, categoryone, categorytwo, labelTxt);

        // The item becomes visible, and its click routes the element's qurl and sends the click
        // report.
        contentView.setVisibility(View.VISIBLE);
        contentView.setOnClickListener(v -> onItemClick(dataItemElement, contentView, v));
    }

    /**
     * 绑定书籍封面（图片及徽标、分类标签）。
     */
    public final void bindCover(View contentView) {
        ImageView cover = contentView.findViewById(R.id.ea);
        // With no bean or no elements, hides both tags and the vip tip and returns without loading
        // an image. The text block is then never bound.
        if (getData() == null || ((DataItemBean) getData()).getElements() == null
                || ((DataItemBean) getData()).getElements().isEmpty()) {
            TextView categoryone = contentView.findViewById(R.id.tv_tag1);
            TextView categorytwo = contentView.findViewById(R.id.tv_tag2);
            TextView vipTip = contentView.findViewById(R.id.Bj);
            categoryone.setVisibility(View.GONE);
            categorytwo.setVisibility(View.GONE);
            vipTip.setVisibility(View.GONE);
            return;
        }
        List<DataItemElement> dataItemElements = ((DataItemBean) getData()).getElements();

        // The card shows only the first element.
        DataItemElement dataItemElement = dataItemElements.get(0);

        RequestListener<Bitmap> listener = new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Bitmap> target, boolean b) {
                // Returning false lets Glide apply its normal failure handling to the target. The
                // text info stays unbound.
                return false;
            }

            /**
             * 资源加载成功时，设置Image，绑定元素
             */
            @Override
            public boolean onResourceReady(Bitmap resource, Object o, Target<Bitmap> target, DataSource dataSource, boolean b) {
                // The listener sets the bitmap itself, and returning true below stops Glide from
                // also delivering it to the target. Text binding happens only at this point.
                cover.setImageBitmap(resource);

                FeedCoverCard.bindCoverInfo(FeedCoverCard.this, contentView, dataItemElement);
                return true;
            }
        };

        // A missing or empty image array loads a local drawable resource instead of a URL. Either
        // way, the same listener binds the text on success.
        if ((dataItemElement.getImg() == null || dataItemElement.getImg().length == 0)) {
            ImageLoader2.loadImage(contentView.getContext(), R.drawable.R,
                    cover, new RequestOptions(), listener);

        } else {
            ImageLoader2.loadImage(contentView.getContext(), dataItemElement.getImg()[0],
                    cover, new RequestOptions(), listener);

        }

        // 设置标签和分类
        bindLabel(contentView, dataItemElement);  // 绑定vip标签
        bindTags(contentView, dataItemElement);  // 绑定Tags
    }

    /**
     * 绑定vip标签。
     */
    public final void bindLabel(View contentView, DataItemElement dataItemElement) {
        TextView vipLabel = contentView.findViewById(R.id.Bj);
        // CardViewHelper sets the vip tag's text and visibility from the element label.
        CardViewHelper.setVipTag(vipLabel, dataItemElement.getLable());
    }


    /**
     * tag1 shows the first part of the category whenever there is one, and tag2 shows the second
     * part when present.
     */
    public static void bindTags(View contentView, DataItemElement dataItemElement) {
        TextView categoryone = contentView.findViewById(R.id.tv_tag1);
        TextView categorytwo = contentView.findViewById(R.id.tv_tag2);

        String category = dataItemElement.getCategory();
        if (TextUtils.isEmpty(category)){
            categoryone.setVisibility(View.GONE);
            categorytwo.setVisibility(View.GONE);
        } else {
            String[] categoryText = category.split(",");
            // The length check matters for a category made only of commas. For ",", split returns
            // an empty array, tag1 keeps whatever state it had, and tag2 is hidden.
            if (categoryText.length >= 1) {
                categoryone.setVisibility(View.VISIBLE);
                categoryone.setText(categoryText[0]);
            }
            if (categoryText.length > 1) {
                categorytwo.setVisibility(View.VISIBLE);
                categorytwo.setText(categoryText[1]);
            } else {
                categorytwo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 点击书籍卡片底部信息区域时，进行跳转和数据上报
     */
    private void onItemClick(DataItemElement dataItemElement, View rootView, View contentView) {
        // Routes only a routable qurl. The click report is sent either way.
        String qurl = dataItemElement.getQurl();
        if (UrlRouter.isRoutable(qurl)) {
            UrlRouter.openUrl(ActivityUtils2.getActivity(rootView.getContext()), qurl);
        }
        // Order matters here: the report must go out while the parent node id is in place, and the
        // restore must follow so the bean gets its own id back.
        applyParentNodeId();
        reportWaterflow(false);
        restoreNodeId();
    }

    public final String getDisplayName(DataItemElement dataItemElement) {
        String pushName = dataItemElement.getPushName();
        // An empty or null push name falls back to the content text.
        return TextUtils.isEmpty(pushName) ? dataItemElement.getContent() : pushName;
    }

    public final void applyParentNodeId() {
        // Only operation-config cards swap ids. Other sources leave the bean and extras untouched.
        if (FeedCardSource.RECOMMEND_OPERATION_CONFIG == cardSource) {
            savedNodeId = getData().getNodeId();
            extras.put("ext2", String.valueOf(savedNodeId));
            // The parent node id is narrowed from long to int.
            getData().setNodeId((int) getData().getParentNodeId());
            // card_type is added only for a non-negative cardType, so the -1 default adds nothing.
            if (cardType >= 0) {
                extras.put("card_type", String.valueOf(cardType));
            }
        }
    }

    public final void restoreNodeId() {
        if (FeedCardSource.RECOMMEND_OPERATION_CONFIG == cardSource) {
            // Called without a preceding applyParentNodeId, this sets an operation-config card's
            // node id to -1.
            getData().setNodeId(savedNodeId);
        }
    }

    public final void reportWaterflow(boolean isExpose) {
        List<DataItemElement> elements = ((DataItemBean) getData()).getElements();
        // The first element's id as a string, or null when there are no elements.
        String elementId = (elements == null || elements.isEmpty()) ? null : (elements.get(0).getId() + "");

        // isExpose chooses an exposure report over a click report. Both use the card index as the
        // position and send the shared extras.
        if (isExpose) {
            ItemStatReporter.sendExpose("", this, "bid", elementId, getIndex(),
                    extras, null, "waterflow");
        } else {
            ItemStatReporter.sendItemStat("", this, "bid", elementId, getIndex(),
                    extras, null, "waterflow");
        }
    }

    @Override
    public boolean shouldShow() throws Exception {
        BaseViewHolder viewHolder = (BaseViewHolder) holderRef.get();
        Activity activity = this.getActivity();
        if (activity == null) {
            return false;
        }
        // The whole item view is the content, and it is clipped to its outline before binding.
        View contentView = viewHolder.itemView;
        contentView.setClipToOutline(true);
        adjustForScreenMode(contentView);
        bindCover(contentView);
        // Shown whenever an activity exists. With no elements, bindCover only hides the tags and
        // the card still shows.
        return true;
    }

    /**
     * 曝光卡片时调用
     */
    @Override
    public void exposeItem() {
        super.exposeItem();
        if (data == null) {
            return;
        }
        List<DataItemElement> elements = ((DataItemBean) data).getElements();
        if (elements == null) {
            return;
        }
        // The card-level exposure, keyed by column, and the first-element exposure, keyed by bid,
        // are both sent while the parent node id is applied.
        applyParentNodeId();
        ItemStatReporter.sendExpose("", this, "column", null,
                getIndex(), extras, null, "waterflow");
        reportWaterflow(true);
        restoreNodeId();
    }

    /**
     * 特定屏幕模式下，按每行三列重新计算封面高度
     */
    public final void adjustForScreenMode(View contentView) {
        // Runs only in multi-column mode. The resize is posted to the view's queue so it runs
        // after the current pass.
        if (contentView != null && ScreenModeUtils.isMultiColumnMode(contentView.getContext())) {
            ImageView cover = contentView.findViewById(R.id.ea);
            if (cover == null) {
                return;
            }
            contentView.post(() -> adjustCoverHeight(contentView, cover));
        }
    }

    private void adjustCoverHeight(View contentView, ImageView cover) {
        int targetHeight = computeCoverHeight(contentView);
        // Skips the resize when no width could be computed.
        if (targetHeight <= 0) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = cover.getLayoutParams();
        // Skips setting the params when the height already matches, which avoids an extra
        // relayout.
        if (layoutParams == null || layoutParams.height == targetHeight) {
            return;
        }

        layoutParams.height = targetHeight;
        cover.setLayoutParams(layoutParams);
    }

    public final float computeCoverWidth(View contentView) {
        int currentScreenWidthDp = getScreenWidthDp(contentView);
        if (currentScreenWidthDp <= 0) {
            return 0f;
        }

        // Subtracts 48dp for the container and 32dp more for the header row, so a screen of 80dp
        // or less gives 0. Example: 400dp gives 352, then 320, so each of the three columns is
        // about 106.67dp.
        int containerWidthDp = currentScreenWidthDp - 48;
        int headerRowWidthDp = containerWidthDp - 32;
        if (headerRowWidthDp <= 0) {
            return 0f;
        }

        // 可用宽度按三列均分
        return headerRowWidthDp / 3.0f;
    }

    public final int computeCoverHeight(View contentView) {
        // 按 240:320 的宽高比换算封面高度
        float coverWidth = computeCoverWidth(contentView);
        if (coverWidth <= 0f) {
            return 0;
        }
        // Example: a width of 106.67dp times 320/240 is 142.22, which is rounded to 142dp before
        // conversion to pixels.
        return CommonUtility.dp2px(Math.round(coverWidth * 320f / 240f));
    }

    public final int getScreenWidthDp(View contentView) {
        // Prefers the configuration's screenWidthDp. If that is not positive, dp is derived from
        // pixel width and density: 1080px at density 2.75 gives 393. Returns 0 when neither source
        // gives a value.
        int currentScreenWidthDp = 0;
        if (contentView != null && contentView.getContext() != null) {
            Configuration configuration = contentView.getResources().getConfiguration();
            if (configuration != null) {
                currentScreenWidthDp = configuration.screenWidthDp;
            }
            if (currentScreenWidthDp <= 0) {
                DisplayMetrics displayMetrics = contentView.getResources().getDisplayMetrics();
                if (displayMetrics != null && displayMetrics.density > 0) {
                    currentScreenWidthDp = Math.round(displayMetrics.widthPixels / displayMetrics.density);
                }
            }
        }
        return currentScreenWidthDp;
    }

    /**
     * 左侧分类标签与右侧标签总宽度超出可用宽度时，隐藏右侧标签
     */
    public final void scheduleOverflowCheck(View contentView, TextView categoryone, TextView categorytwo, TextView labelTxt) {
        contentView.post(() ->hideOverflowTag(labelTxt, contentView, categoryone, categorytwo));
    }

    private void hideOverflowTag(TextView labelTxt, View contentView, TextView categoryone, TextView categorytwo) {
        // Only the right-hand label can be hidden, so nothing happens if it is already gone.
        if (labelTxt.getVisibility() != View.VISIBLE) {
            return;
        }

        int containerPaddingPx = contentView.getResources().getDimensionPixelSize(R.dimen.e0);
        // Uses the laid-out width minus the padding on both sides. A view not yet laid out gives a
        // non-positive width, and the check is skipped.
        int availableWidth = contentView.getWidth() - containerPaddingPx * 2;
        if (availableWidth <= 0) {
            return;
        }

        int visibleTagCount = 0;
        int totalTagWidth = 0;
        if (categoryone.getVisibility() == View.VISIBLE) {
            visibleTagCount++;
            totalTagWidth += getViewWidth(categoryone);
        }
        if (categorytwo.getVisibility() == View.VISIBLE) {
            visibleTagCount++;
            totalTagWidth += getViewWidth(categorytwo);
        }

        totalTagWidth += getViewWidth(labelTxt);

        int spaceBetweenTags = contentView.getResources().getDimensionPixelSize(R.dimen.r0);
        // Evaluates to visibleTagCount, which equals the number of gaps between the category tags
        // and the label. With both category tags shown there are three tags and two gaps.
        int spacingCount = Math.max(0, visibleTagCount + 1 - 1);
        totalTagWidth += spaceBetweenTags * spacingCount;

        // Example: with 300px available, tags of 100, 90 and 80 plus two 8px gaps total 286, so
        // the label stays. At a total of 310 it would be hidden.
        if (totalTagWidth > availableWidth) {
            labelTxt.setVisibility(View.GONE);
        }
    }

    public final int getViewWidth(View view) {
        // Falls back to the measured width before layout and never returns a negative value.
        int width = view.getWidth();
        if (width <= 0) {
            width = view.getMeasuredWidth();
        }
        return Math.max(width, 0);
    }

    @Override
    public boolean isFullSpan() {
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.Y2;
    }

}
