/*
 * Shows a card whose elements appear as title tags in a waterfall view limited to three rows.
 * Elements with an empty title are skipped, but each tag keeps its original list index for click
 * reporting and styling. setData reads an article id from the data's stat parameters. exposeItem
 * reports it together with the card and its "more" entry. Each tag click routes to the element's
 * URL and reports its id and index.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ad.route.UrlRouter;
import app.bookstore.CardViewHelper;
import app.bookstore.ItemStatReporter;
import app.bookstore.base.BaseDataItem;

import com.qq.reader.bookstore.R;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.module.bookstore.search.SearchWaterFallsView;
import com.qq.reader.module.bookstore.utils.BookStoreTracker;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import java.util.List;

public class TagWaterfallItem extends BaseDataItem<DataItemBean> {
    public String articleId = "";

    @Override
    public int getLayoutRes() {
        return R.layout.G0;
    }

    @Override
    public boolean shouldShow() throws Exception {
        if (holderRef == null || data == null) {
            return false;
        }
        BaseViewHolder holder = holderRef.get();
        List<DataItemElement> list = data.getElements();
        // An empty element list hides the card.
        if (list == null || list.size() < 1) {
            return false;
        }

        final Activity activity = getActivity();
        if (activity == null) {
            return false;
        }

        View headerView = holder.getView(R.id.I);

        TextView txtTitle = (TextView) holder.getView(R.id.Kk);

        ImageView imgIcon = (ImageView) holder.getView(R.id.Hk);

        View changeTv = holder.getView(R.id.f8);

        CardViewHelper.bindCard(this, activity, headerView, txtTitle, imgIcon, changeTv, true);


        SearchWaterFallsView waterFallsView = (SearchWaterFallsView) holder.getView(R.id.E8);
        // Tags are cleared before being added again, so rebinding the card does not duplicate
        // them.
        waterFallsView.setMaxRaw(3);
        waterFallsView.removeAllViews();
        for (int index = 0; index < list.size(); index++) {
            DataItemElement item = list.get(index);
            // Untitled elements are skipped, but the index still counts them, so tag styling and
            // click positions follow the original list.
            if (!TextUtils.isEmpty(item.getTitle())) {
                final int valIndex = index;
                waterFallsView.addView(waterFallsView.createTagView(3, buildTag(item, index), activity, v -> onTagClicked(activity, item, valIndex, v)));
            }
        }

        BookStoreTracker.bindExposure(holder.itemView, this);
        return true;
    }

    private void onTagClicked(Activity context, DataItemElement item, int index, View v) {
        UrlRouter.route(context, item.getQurl());
        ItemStatReporter.reportItemClick(this, "bid", String.valueOf(item.getId()), index, "");
    }

    @Override
    public void setData(DataItemBean dataItem) {
        super.setData(dataItem);


        // articleId keeps its previous value when the data has no stat parameters.
        if (data.getStatParams() != null) {
            articleId = data.getStatParams().getArticleId();
        }
    }

    @Override
    public void exposeItem() {
        super.exposeItem();
        if (data == null) {
            return;
        }
        List<DataItemElement> list = data.getElements();
        if (list == null) {
            return;
        }

        ItemStatReporter.reportExpose(this);
        ItemStatReporter.reportMore(this);

        // The indexed article-id exposure is sent only when the card has at least one element; the
        // card and "more" exposures are sent for any non-null list.
        if (list.size() > 0) {
            ItemStatReporter.reportExposeIndexed(this, "articleid", articleId, index);
        }
    }

    public final SearchWaterFallsView.TagInfo buildTag(DataItemElement item, int index) {
        SearchWaterFallsView.TagInfo tag = new SearchWaterFallsView.TagInfo();
        tag.id = item.getId() + "";
        tag.title = item.getTitle();
        tag.type = item.getType();
        // The element's own type is replaced: indexes 0 to 2 get type 0 and every later index gets
        // -1, so the fourth element (index 3) gets -1.
        if (index < 3) {
            tag.type = 0;
        } else {
            tag.type = -1;
        }
        return tag;
    }

    @Override
    public long getItemId() {
        // The id is the current time in milliseconds, read at each call.
        return System.currentTimeMillis();
    }
}
