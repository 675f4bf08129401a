/*
 * Binds a vertical list of audiobook rows, each with cover, title, content, author and category
 * and count tags. shouldShow asks hasFewElements whether to show, then hooks the header stat
 * listener and calls onElementsLoaded, which binds positions 1 up to a cap through bindCoverItem.
 * The cap is maxCoverCount(), lowered by coverLimit when that is positive and smaller. exposeItem
 * applies the same cap, so reported rows match bound rows. Subclasses override maxCoverCount,
 * hasFewElements and the layout.
 */
package app.welrivan;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ad.route.UrlRouter;
import app.xmly.AlbumExposureRecord;
import app.elrara.XmlyReporter;
import com.qq.reader.audiobook.R;
import com.qq.reader.audiobook.player.JumpParamsBuilder;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.tencent.mars.xlog.Log;

import java.util.List;

import app.audiostat.AudioStatHelper;

/**
 * 三本封面样式
 */
public class AudioBookCoverListCard extends ListenColumnCard {

    /**
     * This is an optional row cap. A value of 0, or any value not below maxCoverCount(), leaves
     * the cap at maxCoverCount(). With 6 slots, a limit of 4 binds four rows and a limit of 9
     * binds six.
     */
    public int coverLimit = 0;

    @Override
    public void onElementsLoaded(List<DataItemElement> list, Activity activity, BaseViewHolder baseViewHolder) {
        int max = maxCoverCount();
        if (coverLimit > 0 && coverLimit < maxCoverCount()) {
            max = coverLimit;
        }

        // Positions are 1-based to match the cover_book view names, and position p shows element p
        // - 1.
        for (int i = 1; i < max + 1; i++) {
            bindCoverItem(activity, baseViewHolder, list, i);
        }
    }

    public void bindCoverItem(Activity activity, BaseViewHolder holder, List<DataItemElement> elements, int coverPosition) {
        int resId = CommonUtility.getResourceId("cover_book" + coverPosition, R.id.class);
        // Position 4 with a three-element list lands here. The container is hidden and its
        // listener cleared, so it shows nothing and ignores taps. The resId and null checks let a
        // layout without that container pass silently.
        if (coverPosition > elements.size()) {
            // 不符合条件，不加载
            if (resId > 0 && holder.getView(resId) != null) {
                holder.getView(resId).setVisibility(View.GONE);
                holder.getView(resId).setOnClickListener(null);
            }
            return;
        }

        int index = coverPosition - 1;
        DataItemElement element = elements.get(index);
        // Visibility is set explicitly because an earlier bind may have hidden this container.
        holder.getView(resId).setVisibility(View.VISIBLE);
        element.setQurl(JumpParamsBuilder.buildListenPageUrl(element.getId() + ""));

        ImageView ivCover = holder.getView(R.id.iv_cover, resId);
        String iamgeUrl = CommonUtility.getCoverUrl(elements.get(index).getId(), 4);
        if (!TextUtils.isEmpty(iamgeUrl)) {
            ImageLoader2.loadImage(ivCover, iamgeUrl);
        }

        TextView name = holder.getView(R.id.tv_title, resId);
        TextView desc = holder.getView(R.id.tv_content, resId);
        TextView tag1 = holder.getView(R.id.tv_tag1, resId);
        TextView tag2 = holder.getView(R.id.tv_tag2, resId);

        bindListenCount(holder, element, resId);

        name.setText(element.getTitle());
        desc.setText(element.getContent());
        TextView tvAuth = holder.getView(R.id.tv_author, resId);
        tvAuth.setText(element.getAuthor());

        // Empty tags use GONE, so they take no space in the row.
        if (!TextUtils.isEmpty(element.getCategory())) {
            tag2.setVisibility(View.VISIBLE);
            tag2.setText(element.getCategory());
        } else {
            tag2.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(element.getCount())) {
            tag1.setVisibility(View.VISIBLE);
            // The count is inserted into the count_format resource string.
            tag1.setText(String.format(BaseApplication.getInstance().getString(R.string.count_format), element.getCount()));
        } else {
            tag1.setVisibility(View.GONE);
        }

        // The click index is the 0-based list position, the same index exposeItem reports.
        holder.getView(resId).setOnClickListener(v -> onCoverClicked(element, activity, index, v));
        // Only the row whose position equals maxCoverCount() hides its divider, and every other
        // bound row shows one.
        if (coverPosition == maxCoverCount()) {
            AudioStatHelper.setItemDividerVisible(holder, resId, false);
        } else {
            AudioStatHelper.setItemDividerVisible(holder, resId, true);
        }

        if (ChannelChecker.isVendorBuild() || ChannelChecker.isPartnerBuild()) {
            boolean isVip = !TextUtils.isEmpty(element.getLable()) && element.getLable().equals(BaseApplication.getInstance().getString(R.string.label_badge_text));
            holder.getView(R.id.label_badge, resId).setVisibility(isVip ? View.VISIBLE : View.GONE);
        }
    }

    private void onCoverClicked(DataItemElement element, Activity activity, int index, View v) {
        if (UrlRouter.isRoutable(element.getQurl())) {
            if (activity != null) {
                UrlRouter.route(activity, element.getQurl(), JumpParamsBuilder.buildStoreElementParams(element));
            }
        }
        StatReporter.reportEventWithIndex("J_017", this, "adid", element.getId() + "", index);
    }

    @Override
    public boolean shouldShow() throws Exception {
        if (holderRef != null && data != null) {
            Activity activity = getActivity();
            // A missing activity hides the card.
            if (activity == null) return false;
            BaseViewHolder holder = holderRef.get();

            List<DataItemElement> elements = ((DataItemBean) data).getElements();
            // By default the card needs at least three elements, and hasFewElements lets
            // subclasses change that threshold.
            if (elements != null && !hasFewElements(elements)) {
                AudioStatHelper.bindColumnStat("J_019", this, activity, holder.getView(R.id.header_container), createListener());
                onElementsLoaded(elements, activity, holder);
                return true;
            }
        }
        return false;
    }

    public int maxCoverCount() {
        return 3;
    }

    /**
     * Returns true below three elements, which makes shouldShow return false.
     */
    public boolean hasFewElements(List<DataItemElement> elements) {
        return elements.size() < 3;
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
        int max = maxCoverCount();
        // Same cap as onElementsLoaded, so exposure covers exactly the bound rows.
        if (coverLimit > 0 && coverLimit < maxCoverCount()) {
            max = coverLimit;
        }
        for(int i=0;i<max&&i<items.size();i++){
            DataItemElement element = items.get(i);
            StatReporter.reportAlbumClick("J_016",this,"adid",element.getId()+"",i, element.isXmly(), element.getCpAdid());
            try {
                if (element.isXmly()){
                    XmlyReporter.INSTANCE.reportExposure(new AlbumExposureRecord(element.getCpAdid(), System.currentTimeMillis(), 0.0, 3));
                }
            } catch (Exception e) {
                Log.printErrStackTrace("xmly", e, null, null);
            }
        }
    }


    @Override
    public int getLayoutRes() {
        // Channel type 3 selects the channel variant of the layout.
        if (getData() != null && getData().getChannelType() == 3) {
            return R.layout.audio_book_cover_list_card_channel;
        }
        return R.layout.audio_book_cover_list_card;
    }
}
