/*
 * Shows a single image banner taken from the first element's first image URL and makes the whole
 * item clickable. A click routes to that element's qurl. Exposure and click statistics use fixed
 * event keys and the bean's own id (data.getId()), not the element's id.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.module.bookstore.utils.BookStoreTracker;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import app.ad.route.UrlRouter;
import app.bookstore.ItemStatReporter;
import app.bookstore.base.BaseDataItem;

import java.util.List;

public class ImageAdDataItem extends BaseDataItem<DataItemBean> {

    @Override
    public int getLayoutRes() {
        return R.layout.item_image_ad;
    }

    @Override
    public boolean shouldShow() throws Exception {
        if (holderRef == null || data == null) {
            return false;
        }
        BaseViewHolder baseViewHolder = holderRef.get();
        List<DataItemElement> elements = data.getElements();
        if (elements == null || elements.size() < 1) {
            return false;
        }
        DataItemElement dataItem = elements.get(0);
        // A null first element hides the card rather than failing on the image or URL access
        // below.
        if (dataItem == null) {
            return false;
        }
        ImageView image = baseViewHolder.getView(R.id.iv_cover);
        // Guards against a null or empty image array. When no URL is found the ImageView is not
        // touched and keeps whatever it currently shows.
        String imgUrl = dataItem.getImg() != null && dataItem.getImg().length > 0 ? dataItem.getImg()[0] : null;
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoader2.loadImage(image, imgUrl);
        }
        // The URL is read at bind time. A click uses the value current when shouldShow ran, not a
        // later one.
        final String qurl = dataItem.getQurl();
        baseViewHolder.itemView.setOnClickListener(v -> onImageClick(qurl, v));
        BookStoreTracker.attachItem(baseViewHolder.itemView, this);
        return true;
    }


    @Override
    public void exposeItem() {
        super.exposeItem();

        if (data == null) {
            return;
        }

        List<DataItemElement> elements = data.getElements();
        if (elements == null || elements.size() < 1) {
            return;
        }
        DataItemElement dataItem = elements.get(0);
        // The sub-key "aid" is paired with the bean's id, not with the element read just above.
        ItemStatReporter.reportExposeWithSubKey("J_032", this, "aid", String.valueOf(data.getId()));
    }

    private void onImageClick(String qurl, View view) {
        if (UrlRouter.canJump(qurl)) {
            UrlRouter.jumpWithExtra(getActivity(), qurl, null);
            // Unlike the other cards in this package, the click statistic is sent only when the
            // router accepts the URL.
            ItemStatReporter.reportItemClickNoIndex("J_033", this, "aid", String.valueOf(data.getId()), "");
        }
    }
}
