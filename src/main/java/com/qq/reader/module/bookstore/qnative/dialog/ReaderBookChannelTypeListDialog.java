/*
 * Shows a channel's books as a list in a bottom sheet built on RecommendBookChannelDialog.
 * initContent inflates the layout, binds the title text or title icon, and gives the bean's
 * elements to an ItemAdapter on a RecyclerView. Binding each row uses the parent dialog's bindTags
 * and bindBookInfo, loads the cover and reports the row through onItemShown. The row's button
 * opens the book detail page and reports onItemClicked. The adapter and its click listener reach
 * the activity and the bean through fields set at construction.
 */
package com.qq.reader.module.bookstore.qnative.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.module.bookstore.qnative.fragment.RecommendBookChannel;
import com.qq.reader.utils.AndroidUiUtils;
import com.qq.reader.widget.recyclerview.base.BaseQuickAdapter;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import app.ad.route.ReaderJumpUtil;

/**
 * @Action: 书籍频道弹窗列表样式
 */
public class ReaderBookChannelTypeListDialog extends RecommendBookChannelDialog {

    /**
     * Builds no views; the content comes from initContent.
     */
    public ReaderBookChannelTypeListDialog(@NonNull ReaderBaseActivity context) {
        super(context);
    }

    /**
     * Sets up a vertical RecyclerView with the channel's item decoration, built with an 8dp value,
     * and lets bindTitle try the title icon. The adapter is bound to the list before the bean's
     * elements are handed to it.
     */
    public void initContent(final ReaderBaseActivity activity, final DataItemBean bean, AndroidUiUtils.ResultCallback resultCallback) {
        final View view = activity.getLayoutInflater().inflate(R.layout.B0, null);
        setContentView(view);

        TextView title = view.findViewById(R.id.ok);
        title.setText(bean.getTitle());
        RecyclerView dataList = view.findViewById(R.id.Sf);
        dataList.setLayoutManager(new LinearLayoutManager(activity));
        dataList.addItemDecoration(new RecommendBookChannel.ItemDecoration(CommonUtility.dp2px(8)));

        bindTitle(activity, bean, view);

        BaseQuickAdapter listAdapter = new ItemAdapter(ReaderBookChannelTypeListDialog.this, R.layout.A0, activity, bean);
        listAdapter.bindToRecyclerView(dataList);

        ScreenModeUtils.applyWindowMode(activity, getWindow());
        // Hides the drag container's child with that id when it exists.
        if (getDragableLinearLayout() != null && getDragableLinearLayout().findViewById(R.id.z6) != null) {
            getDragableLinearLayout().findViewById(R.id.z6).setVisibility(View.GONE);
        }

        // 绑定数据
        listAdapter.setNewData(bean.getElements());
    }

    /**
     * Sets the title text. When the bean has at least one title icon, only the first is loaded
     * into the banner image.
     */
    public final void bindTitle(Activity activity, DataItemBean dataItemBean, View view) {
        ImageView bannerIcon = view.findViewById(R.id.Ye);
        TextView title = view.findViewById(R.id.ok);
        title.setText(dataItemBean.getTitle());
        if (dataItemBean.getTitleIcon() != null && dataItemBean.getTitleIcon().length > 0) {
            ImageLoader2.loadImage(activity, dataItemBean.getTitleIcon()[0], bannerIcon, new RequestOptions(), new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    // Once the activity is no longer valid, both callbacks leave the views alone.
                    // They return false, so the load event is not marked as consumed.
                    if (ActivityUtils2.isActivityInvalid(activity)) {
                        return false;
                    }
                    // If the icon fails to load, the text title stays visible in its place.
                    title.setVisibility(View.VISIBLE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    if (ActivityUtils2.isActivityInvalid(activity)) {
                        return false;
                    }
                    // INVISIBLE rather than GONE keeps the title's space in the layout while the
                    // bitmap shows in the banner.
                    title.setVisibility(View.INVISIBLE);
                    Resources res = activity.getResources();
                    BitmapDrawable bd = new BitmapDrawable(res, resource);
                    bannerIcon.setImageDrawable(bd);

                    return false;
                }
            });
        }
    }

    /**
     * Binds one DataItemElement per row. It keeps the dialog, activity and bean so that
     * ItemClickListener can reach them.
     */
    public class ItemAdapter extends BaseQuickAdapter<DataItemElement, BaseViewHolder> {

        private ReaderBookChannelTypeListDialog dialog;
        private ReaderBaseActivity activity;
        private DataItemBean bean;

        public ItemAdapter(ReaderBookChannelTypeListDialog dialog, int layoutResId, ReaderBaseActivity activity, DataItemBean bean) {
            super(layoutResId);
            this.dialog = dialog;
            this.activity = activity;
            this.bean = bean;
        }

        /**
         * Fills the cover, name, tags, author and description views, wires the add button, and
         * reports the row through onItemShown each time it runs.
         */
        @Override
        public void convert(BaseViewHolder holder, int position) {
            final DataItemElement element = getItem(position);
            // A null item leaves the row's views as they were.
            if (element == null) return;

            ImageView cover = holder.getView(R.id.ea);
            TextView bookName = holder.getView(R.id.Uh);

            TextView desc = holder.getView(R.id.aj);//简介

            TextView tv_tag1 = holder.getView(R.id.tv_tag1);
            TextView tv_tag2 = holder.getView(R.id.tv_tag2);
            TextView tv_tag3 = holder.getView(R.id.tv_tag3);

            TextView writer = holder.getView(R.id.Th);

            // Only the first image is used as the cover; with no images, the loader receives an
            // empty string.
            String coverUrl = null;
            if (element.getImg() != null && element.getImg().length > 0) {
                coverUrl = element.getImg()[0];
            }

            //标签
            dialog.bindTags(element, tv_tag1, tv_tag2, tv_tag3);
            // Book info comes from the parent dialog's helper, with two of its view slots passed
            // as null.
            dialog.bindBookInfo(element, writer, null, desc, null);

            ImageLoader2.loadImage(activity, coverUrl == null ? "" : coverUrl, cover);
            bookName.setText(element.getTitle());
            // The element's content is used only when desc is still empty after bindBookInfo.
            if (desc.getText() == null || desc.getText().length() == 0) {
                desc.setText(element.getContent());
            }
            Button buttonAdd = holder.getView(R.id.y2);
            // Each bind creates a listener that captures this row's element, so the click opens
            // the matching book.
            buttonAdd.setOnClickListener(new ItemClickListener(ItemAdapter.this, element));
            dialog.onItemShown(bean, element, 2);
        }

        public class ItemClickListener implements View.OnClickListener {

            private ReaderBookChannelTypeListDialog.ItemAdapter adapter;
            private DataItemElement element;

            public ItemClickListener(ReaderBookChannelTypeListDialog.ItemAdapter adapter, DataItemElement element) {
                this.adapter = adapter;
                this.element = element;
            }

            /**
             * Passes the source tag, the element's column id and the bean's node id, all as
             * strings, to the detail page for the element's id, then reports the click to the
             * dialog.
             */
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("JUMP_FROM", "BookHome");
                bundle.putString("column_id", String.valueOf(element.getColumnId()));
                bundle.putString("column_node_id", String.valueOf(adapter.bean.getNodeId()));
                ReaderJumpUtil.openBookDetail(adapter.activity, String.valueOf(element.getId()), false, bundle);
                adapter.dialog.onItemClicked(adapter.bean, element, 2);
            }
        }
    }
}
