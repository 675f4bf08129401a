/*
 * A variant of the classify stack tab card that hides the extra view. It binds each category
 * element into a long row with cover, title and an optional book count. The adapter takes its rows
 * from mCategoryData. Clicking a row calls gotoDetailClassify with that row's element, and both of
 * these come from the parent class.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.module.bookstore.bean.NativeBookCategoryStyle1ProviderResponseBean;
import com.qq.reader.widget.recyclerview.base.BaseQuickAdapter;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

public class ClassifyStackLongTabV2Card extends ClassifyStackTabV2Card {
    static final String TAG = "ClassifyStackLongTabV2Card";

    protected String categoryName;

    public ClassifyStackLongTabV2Card(String str, boolean z) {
        super(str, z);
    }

    @Override
    public void initCustomView() {
        // In this variant the cached extra view is always hidden.
        View findViewCached = ViewUtils.findViewCached(getRootView(), R.id.classify_stack_extra_view);
        findViewCached.setVisibility(View.GONE);
    }

    @Override
    public BaseQuickAdapter<NativeBookCategoryStyle1ProviderResponseBean.CategoryElement, BaseViewHolder> getClassifyItemAdapter() {
        // A new adapter is built on every call, over the element list mCategoryData holds at that
        // moment.
        return new BaseQuickAdapter<NativeBookCategoryStyle1ProviderResponseBean.CategoryElement, BaseViewHolder>(R.layout.item_classify_long_tab,
                mCategoryData.getElements()) {
            @Override
            public void convert(BaseViewHolder helper, int position) {
                ImageView coverImageView = helper.getView(R.id.classify_item_cover);
                TextView nameTv = helper.getView(R.id.classify_item_name);
                TextView bookCountTv = helper.getView(R.id.classify_item_book_count);
                // mData is the adapter's own list, the element list passed to the constructor
                // above.
                NativeBookCategoryStyle1ProviderResponseBean.CategoryElement b = mData.get(position);
                showImage(coverImageView, b.getImg());
                nameTv.setText(b.getTitle());
                // Both visibility states are set so that a reused row shown earlier with a count
                // loses it when this element has none.
                if (TextUtils.isEmpty(b.getBookCount())) {
                    bookCountTv.setVisibility(View.GONE);
                } else {
                    // The count string is passed as the format argument of the string resource.
                    bookCountTv.setText(CommonUtility.getString(R.string.classify_book_count_format, b.getBookCount()));
                    bookCountTv.setVisibility(View.VISIBLE);
                }
                // A fresh listener is set on each bind, capturing this row's element and replacing
                // any listener left on a reused view.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoDetailClassify(b);
                    }
                });
            }
        };
    }
}
