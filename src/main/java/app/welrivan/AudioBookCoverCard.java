/*
 * Binds a cover card of audiobooks. Element 0 goes to a listen item through the inherited
 * bindListenItem, and each later element, up to getPageSize(), fills a cover container through
 * bindCoverItem. shouldShow is the entry point: with enough elements it hooks the header stat
 * listener and calls onElementsLoaded. exposeItem reports stats for the same slots. Subclasses
 * change only the page size and layout.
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

public class AudioBookCoverCard extends ListenColumnCard {

    @Override
    public void onElementsLoaded(List<DataItemElement> list, Activity activity, BaseViewHolder baseViewHolder) {
        // Covers start at list index 1. With the default page size of 4, elements 1, 2 and 3 fill
        // cover_book1 to cover_book3.
        bindListenItem(activity, baseViewHolder, list.get(0));
        for (int i = 1; i < getPageSize(); i++) {
            bindCoverItem(list, activity, baseViewHolder, i);
        }
    }

    /**
     * The index is both the list position and the view-name suffix, so index 2 binds
     * elements.get(2) into cover_book2. The index must stay below elements.size(), which
     * shouldShow ensures before calling.
     */
    public void bindCoverItem(List<DataItemElement> elements, Activity activity, BaseViewHolder holder, final int index) {
        DataItemElement element = elements.get(index);
        // Each bind overwrites the element's qurl with a listen-page URL built from its id.
        // onCoverClicked later routes to that URL.
        element.setQurl(JumpParamsBuilder.buildListenPageUrl(element.getId() + ""));

        int resId = CommonUtility.getResourceId("cover_book" + index, R.id.class);
        ImageView ivCover = holder.getView(R.id.iv_cover, resId);
        String iamgeUrl = CommonUtility.getCoverUrl(elements.get(index).getId(), 4);
        // An empty URL skips the load and leaves whatever image the view already holds.
        if (!TextUtils.isEmpty(iamgeUrl)) {
            ImageLoader2.loadImage(ivCover, iamgeUrl);
        }

        TextView name = holder.getView(R.id.tv_title, resId);
        TextView desc = holder.getView(R.id.tv_category, resId);

        bindListenCount(holder, element, resId);

        name.setText(element.getTitle());
        desc.setText(element.getCategory());

        holder.getView(resId).setOnClickListener(v -> onCoverClicked(element, activity, index, v));
        // The badge is only touched on vendor or partner builds, and it shows when the label
        // equals label_badge_text.
        if (ChannelChecker.isVendorBuild() || ChannelChecker.isPartnerBuild()) {
            boolean isVip = !TextUtils.isEmpty(element.getLable()) && element.getLable().equals(BaseApplication.getInstance().getString(R.string.label_badge_text));
            holder.getView(R.id.label_badge, resId).setVisibility(isVip ? View.VISIBLE : View.GONE);
        }
    }

    private void onCoverClicked(DataItemElement element, Activity activity, int index, View v) {
        // Navigation needs both a routable qurl and a non-null activity, but the J_017 event is
        // reported either way, with the tapped element's list index.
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
            BaseViewHolder holder = holderRef.get();

            List<DataItemElement> elements = ((DataItemBean) data).getElements();
            // Fewer elements than the page size hides the card rather than binding past the end of
            // the list.
            if (elements != null && elements.size() >= getPageSize()) {
                AudioStatHelper.bindColumnStat("J_019", this, activity, holder.getView(R.id.header_layout), createListener());
                onElementsLoaded(elements, activity, holder);
                return true;
            }
        }
        return false;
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
        // The index starts at 0, so the listen item at element 0 is reported too. The size bound
        // keeps a short list from throwing.
        for(int i=0;i<getPageSize()&&i<items.size();i++){
            DataItemElement element = items.get(i);
            StatReporter.reportAlbumClick("J_016",this,"adid",element.getId()+"",i, element.isXmly(), element.getCpAdid());
            // Failures are caught per element, so one bad exposure record does not stop reporting
            // for the rest.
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
    public int getPageSize() {
        return 4;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.audio_book_cover_card;
    }
}
