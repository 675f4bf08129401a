/*
 * Binds a bookstore banner row of four or five icon-and-title entries from a DataItemBean's
 * element list onto the held view holder, reports exposure and clicks per entry, and adapts side
 * padding to the screen mode. shouldShow does the binding and decides visibility, returning false
 * when the holder, data or enough elements are missing. An entry titled "榜单" carries a red dot
 * that follows CommonConfig. Clicking that entry clears the flag, hides the dot through the
 * rankRedDot field kept from binding, and broadcasts the change.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonConstant;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.module.bookstore.utils.BookStoreTracker;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import app.bookstore.base.BaseDataItem;
import app.bookstore.ItemStatReporter;
import app.ad.route.UrlRouter;

import broadcast.RefreshActionConstants;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

import java.util.List;

public class LanternItem extends BaseDataItem<DataItemBean> {

    /**
     * Last red-dot view found while binding an entry titled "榜单"; it stays null until such an
     * entry is bound, so hideRankRedDot does nothing before then.
     */
    public ImageView rankRedDot;

    @Override
    public int getLayoutRes() {
        return R.layout.layout_lantern_banner;
    }

    /**
     * Routes to the element's qurl only when the router accepts it and an activity exists, but
     * reports the click under "J_035" with the element id and position either way.
     */
    private void onElementClick(final DataItemElement dataItemElement, Activity activity, int index, View view) {
        if (UrlRouter.canRoute(dataItemElement.getQurl()) && activity != null) {
            UrlRouter.route(activity, dataItemElement.getQurl());
        }
        ItemStatReporter.reportItemClickKeyed("J_035", LanternItem.this, "tab", String.valueOf(dataItemElement.getId()), index, "");
        // The dot is hidden at once, and the persisted flag is cleared so later binds keep it
        // hidden; a permission-guarded broadcast then tells other receivers about the change.
        if (!TextUtils.isEmpty(dataItemElement.getTitle()) && dataItemElement.getTitle().equals("榜单")) {
            hideRankRedDot();
            CommonConfig.setShowRankRedDot(false);
            Intent intent = new Intent();
            intent.setAction(RefreshActionConstants.ACTION_RANK_RED_DOT_CHANGED);
            BaseApplication.getInstance().getApplicationContext().sendBroadcast(intent, CommonConstant.BROADCAST_PERMISSION);
        }
    }

    /**
     * Returns false if any of the first five elements is null; lanterns before that one are
     * already bound by then.
     */
    @Override
    public boolean shouldShow() throws Exception {
        if (this.holderRef == null || this.data == null) {
            return false;
        }
        final BaseViewHolder baseViewHolder = ((BaseViewHolder) this.holderRef.get());
        List<DataItemElement> elements = ((DataItemBean) this.data).getElements();
        // With fewer than four elements the whole row is hidden, so a shown row always has four or
        // five entries.
        if (elements == null || elements.size() < 4) {
            return false;
        }
        final Activity activity = getActivity();
        // Side padding is set first; the next padding call then overrides only the bottom with 6dp
        // and keeps those sides.
        updatePadding();
        // Caps the slots at five. With 4 elements, lantern_1 to lantern_4 are bound and lantern_5
        // is hidden; with 7 elements, the first five are bound and the rest are ignored.
        int length = elements.size()<5?elements.size():5;
        if (elements.size()<5){
            baseViewHolder.getView(R.id.lantern_5).setVisibility(View.GONE);
        } else {
            baseViewHolder.getView(R.id.lantern_5).setVisibility(View.VISIBLE);
        }
        View itemView = baseViewHolder.itemView;
        itemView.setPadding(itemView.getPaddingLeft(), itemView.getPaddingTop(), itemView.getPaddingRight(), CommonUtility.dip2px(6.0f));
        for (int i = 0; i < length; i++) {
            final DataItemElement element = elements.get(i);
            if (element == null){
                return false;
            }
            // the lantern containers are looked up by name: lantern_1 .. lantern_5
            int id = CommonUtility.getIdByName("lantern_" + (i + 1), R.id.class);
            ((TextView) baseViewHolder.getView(R.id.lantern_title, id)).setText(element.getTitle());
            final ImageView imageView = (ImageView) baseViewHolder.getView(R.id.lantern_icon, id);
            // Clearing the tag first means a recycled slot whose new element has no image rejects
            // a bitmap still arriving for the old URL.
            imageView.setTag(R.id.lantern_icon, null);
            if (element.getImg() != null && element.getImg().length > 0 && !TextUtils.isEmpty(element.getImg()[0])){
                final String iconUrl = element.getImg()[0];
                imageView.setTag(R.id.lantern_icon, iconUrl);
                ImageLoader2.loadBitmap(BaseApplication.getInstance().getApplicationContext(),element.getImg()[0],new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The tag holds the URL last requested for this slot, so a late callback
                        // for an older URL is dropped instead of overwriting the current icon.
                        if (!iconUrl.equals(imageView.getTag(R.id.lantern_icon))) {
                            return;
                        }
                        imageView.setBackground(new BitmapDrawable(resource));
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    }
                });
            }
            // The dot is looked up inside this lantern's container, and the assignment also keeps
            // it in rankRedDot for hideRankRedDot.
            if (!TextUtils.isEmpty(element.getTitle()) && element.getTitle().equals("榜单") && (rankRedDot = (ImageView) baseViewHolder.getView(R.id.lantern_red_dot, id)) != null) {

                if (CommonConfig.isShowRankRedDot()) {
                    rankRedDot.setVisibility(View.VISIBLE);
                } else {
                    rankRedDot.setVisibility(View.GONE);
                }
            }
            if (!TextUtils.isEmpty(element.getTitle()) && element.getTitle().equals("榜单") && (rankRedDot = (ImageView) baseViewHolder.getView(R.id.lantern_red_dot, id)) != null) {
                if (CommonConfig.isShowRankRedDot()) {
                    rankRedDot.setVisibility(View.VISIBLE);
                } else {
                    rankRedDot.setVisibility(View.GONE);
                }
            }
            final int innerIndex = i;
            baseViewHolder.getView(id).setOnClickListener(view -> {
                onElementClick(element, activity, innerIndex, view);
            });
        }
        BookStoreTracker.track(baseViewHolder.itemView, LanternItem.this);
        return true;
    }

    @Override
    public void exposeItem() {
        super.exposeItem();
        if (this.data == null) {
            return;
        }
        List<DataItemElement> elements = ((DataItemBean) this.data).getElements();
        if (elements == null) {
            return;
        }
        for (int i = 0; i < elements.size(); i++) {
            ItemStatReporter.reportExposeWithPos("J_034", LanternItem.this, "tab", String.valueOf(elements.get(i).getId()), i);
        }
    }

    /**
     * Re-applies side padding only when ScreenModeUtils reports a changed mode, then forces layout
     * and redraw; a detached holder or missing activity skips all of it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        if (this.holderRef == null || this.holderRef.get() == null) {
            return;
        }
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        View itemView = this.holderRef.get().itemView;

        if (ScreenModeUtils.isScreenModeChanged() == false) {
            return;
        }

        updatePadding();
        itemView.requestLayout();
        itemView.invalidate();
    }

    /**
     * Sets equal left and right padding and keeps top and bottom. A non-large screen gets 24dp. A
     * large screen gets 48.6dp when screenMode is 2 or windowMode is nonzero, and 65.4dp
     * otherwise.
     */
    public final void updatePadding() {
        if (this.holderRef == null || this.holderRef.get() == null) {
            return;
        }
        View itemView = this.holderRef.get().itemView;

        int with = 0;

        if (!ScreenModeUtils.isLargeScreen(itemView.getContext())) {
            with = CommonUtility.dip2px(24f);
        } else {
            if (ScreenModeUtils.screenMode == 2 || ScreenModeUtils.windowMode != 0) {
                with = CommonUtility.dip2px(48.6f);
            } else {
                with = CommonUtility.dip2px(65.4f);
            }
        }

        itemView.setPadding(with, itemView.getPaddingTop(), with,
                itemView.getPaddingBottom());
    }

    public void hideRankRedDot() {
        if (rankRedDot != null) {
            rankRedDot.setVisibility(View.GONE);
        }
    }
}
