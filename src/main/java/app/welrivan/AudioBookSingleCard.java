/*
 * Shows one audiobook from the first element: cover, title, content, author, category and count
 * tags, listen count and an optional top title. All binding happens inside shouldShow, which
 * returns false when the activity is gone or the list is empty. Taps go through onSingleClicked,
 * and exposeItem reports stats for that one element only.
 */
package app.welrivan;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ad.route.UrlRouter;
import app.bookstore.base.BaseDataItem;
import com.qq.reader.audiobook.R;
import com.qq.reader.audiobook.player.JumpParamsBuilder;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import java.util.List;

public class AudioBookSingleCard extends BaseDataItem<DataItemBean> {
    public final boolean showTopTitle;
    public final boolean showBottomLabel;

    /**
     * Stores the two display flags, which are final and cannot change after construction.
     */
    public AudioBookSingleCard(boolean showTopTitle, boolean showBottomLabel) {
        super();
        this.showTopTitle = showTopTitle;
        this.showBottomLabel = showBottomLabel;
    }

    @Override
    public boolean shouldShow() throws Exception {
        if (holderRef != null && data != null) {
            Activity activity = getActivity();
            if (activity == null) return false;
            BaseViewHolder holder = holderRef.get();

            List<DataItemElement> elements = ((DataItemBean) data).getElements();
            // One element is enough, and any elements after the first are ignored.
            if (elements != null && elements.size() >= 1) {
                TextView toptitle = holder.getView(R.id.tv_top_title);
                // A non-empty title shows the header with 3dp top padding. Without one, the header
                // is hidden and the padding grows to 8dp; both values are converted through
                // dip2px.
                if (!TextUtils.isEmpty(data.getTitle())) {
                    toptitle.setVisibility(View.VISIBLE);
                    toptitle.setText(data.getTitle());
                    holder.itemView.setPaddingRelative(0, CommonUtility.dip2px(3f), 0, 0);
                } else {
                    toptitle.setVisibility(View.GONE);
                    holder.itemView.setPaddingRelative(0, CommonUtility.dip2px(8f), 0, 0);
                }

                DataItemElement di = elements.get(0);
                // The qurl is replaced with a listen-page URL built from the element id before the
                // click handler can read it.
                di.setQurl(JumpParamsBuilder.buildListenPageUrl(di.getId() + ""));
                ImageView ivCover = holder.getView(R.id.iv_cover);
                String iamgeUrl = CommonUtility.getCoverUrl(di.getId(), 4);
                // An empty cover URL skips loading and keeps the current image.
                if (!TextUtils.isEmpty(iamgeUrl)) {
                    ImageLoader2.loadImage(ivCover, iamgeUrl);
                }

                TextView name = holder.getView(R.id.tv_title);
                TextView desc = holder.getView(R.id.tv_content);
                TextView tag1 = holder.getView(R.id.tv_tag1);
                TextView tag2 = holder.getView(R.id.tv_tag2);
                bindListenCount(holder, di);
                name.setText(di.getTitle());
                desc.setText(di.getContent());
                TextView tvAuth = holder.getView(R.id.tv_author);
                tvAuth.setText(di.getAuthor());

                if (!TextUtils.isEmpty(di.getCategory())) {
                    tag2.setVisibility(View.VISIBLE);
                    tag2.setText(di.getCategory());
                } else {
                    // INVISIBLE rather than GONE keeps the tag's space, so the other tag does not
                    // shift.
                    tag2.setVisibility(View.INVISIBLE);
                }

                if (!TextUtils.isEmpty(di.getCount())) {
                    tag1.setVisibility(View.VISIBLE);
                    // The count is inserted into the count_format resource string.
                    tag1.setText(String.format(BaseApplication.getInstance().getString(R.string.count_format), di.getCount()));
                } else {
                    tag1.setVisibility(View.INVISIBLE);
                }

                // A tap anywhere in item_root opens the element.
                holder.getView(R.id.item_root).setOnClickListener(v -> onSingleClicked(di, activity, v));
                // Only vendor and partner builds touch the badge. It shows when the label equals
                // label_badge_text and otherwise stays invisible but keeps its space.
                if (ChannelChecker.isVendorBuild() || ChannelChecker.isPartnerBuild()) {
                    boolean isVip = !TextUtils.isEmpty(di.getLable()) && di.getLable().equals(BaseApplication.getInstance().getString(R.string.label_badge_text));
                    holder.getView(R.id.label_badge).setVisibility(isVip ? View.VISIBLE : View.INVISIBLE);
                }
                return true;
            }
        }
        return false;
    }

    private void onSingleClicked(DataItemElement di, Activity activity, View v) {
        if (UrlRouter.isRoutable(di.getQurl())) {
            if (activity != null) {
                UrlRouter.route(activity, di.getQurl(), JumpParamsBuilder.buildStoreElementParams(di));
            }
        }
        // The stat event is reported even when no navigation happens, always with index 0.
        StatReporter.reportEventWithIndex("J_017", this, "adid", di.getId() + "", 0);
    }

    @Override
    public void exposeItem() {
        super.exposeItem();
        if (data == null) {
            return;
        }
        List<DataItemElement> items = ((DataItemBean) data).getElements();
        if (items == null) {
            return;
        }
        StatReporter.reportMoreLink("J_018", this);
        StatReporter.reportClick("J_015", this);
        DataItemElement element = null;
        // An empty list still reports J_018 and J_015, but no per-album events.
        if (items.size() > 0){
            element = items.get(0);
            StatReporter.reportAlbumClick("J_016", this, "adid", element.getId()+"",0, element.isXmly(), element.getCpAdid());
            StatReporter.reportXmlyAd(element);
        }

    }

    @Override
    public int getLayoutRes() {
        return R.layout.audio_book_single_card;
    }

    @Override
    public long getItemId() {
        // Returns the current time in milliseconds, so each call yields a new id.
        return System.currentTimeMillis();
    }

    /**
     * Final, so subclasses cannot change how the listen count is bound.
     */
    public final void bindListenCount(BaseViewHolder holder, DataItemElement dataItemElement) {
        View listenCountLayout = holder.getView(R.id.listen_count_layout);
        if (getData().isIfShowListenCount()) {// 外层父数据决定内部的是否需要控制显示
            TextView textView = holder.getView(R.id.tv_listen_count);
            // Each view is null-checked, so a layout that lacks one is left as is.
            if (textView != null) {
                textView.setText(dataItemElement.getListenCount());
            }
            if (listenCountLayout != null) {
                listenCountLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (listenCountLayout != null) {
                listenCountLayout.setVisibility(View.GONE);
            }
        }
    }
}
