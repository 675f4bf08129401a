/*
 * Backs a RecyclerView of book-store cards in which each BaseDataItem chooses its own layout. That
 * layout id serves both as the view type and as the resource inflated for it, and binding is left
 * to the item's bindView. The host drives card lifecycles through this adapter. onPause and
 * onResume stop and restart the countdown timers on every card that has one, and recycling a row
 * stops its timers. setAutoPlay and startCountdown act only on the first matching card.
 * releaseItems frees the first banner or rotate card, then drops the data and both context
 * references.
 */
package com.qq.reader.module.bookstore.qnative.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.bookstore.base.BaseDataItem;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.module.bookstore.dataprovider.dataitem.BaseBannerCard;
import com.qq.reader.module.bookstore.dataprovider.dataitem.BookRotateCard;
import com.qq.reader.module.bookstore.dataprovider.dataitem.CountdownFourBookItem;
import com.qq.reader.module.bookstore.dataprovider.dataitem.LimitFreeColumnStyle;
import com.qq.reader.module.bookstore.dataprovider.dataitem.ColumnBookCard;
import com.qq.reader.module.bookstore.dataprovider.dataitem.LimitFreeColumnCard;
import com.qq.reader.module.bookstore.dataprovider.dataitem.CountDownCard;
import com.qq.reader.module.bookstore.dataprovider.dataitem.ThreeItemCard;
import com.qq.reader.module.bookstore.dataprovider.dataitem.NewcomerPromotionCard;
import com.qq.reader.widget.recyclerview.base.BaseQuickAdapter;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.tencent.mars.xlog.Log;

import java.util.Iterator;
import java.util.List;

public class NativeBookStoreAdapterForRecyclerView extends BaseQuickAdapter<BaseDataItem, BaseViewHolder> {
    /**
     * Used to inflate item layouts. releaseItems sets it to null, and from then on
     * onCreateDefViewHolder inflates nothing.
     */
    public Context context;

    public NativeBookStoreAdapterForRecyclerView(Context context, @Nullable List<BaseDataItem> list) {
        super(list);
        this.context = context;
    }

    @Override
    public int getDefItemViewType(int i) {
        BaseDataItem baseDataItem = (BaseDataItem) getItem(i);
        // The item's layout id is returned as the view type, so onCreateDefViewHolder receives it
        // as the resource to inflate. A missing item or a non-positive id (for example -1) maps to
        // 0.
        int layoutRes = baseDataItem != null ? baseDataItem.getLayoutRes() : 0;
        return layoutRes > 0 ? layoutRes : 0;
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder baseViewHolder) {
        super.onViewRecycled(baseViewHolder);
        Log.i("NativeBookStoreAdapterF", "onViewRecycled: position = " + baseViewHolder.getAdapterPosition() + ", item = " + getItem(baseViewHolder.getAdapterPosition()));
        // The item is found through the holder's adapter position. The type checks are separate
        // ifs, so an item that matches several of these types has each of its timers stopped.
        BaseDataItem baseDataItem = (BaseDataItem) getItem(baseViewHolder.getAdapterPosition());
        if (baseDataItem instanceof CountdownFourBookItem) {
            ((CountdownFourBookItem) baseDataItem).stopCountdown();
        }
        if (baseDataItem instanceof LimitFreeColumnStyle) {
            ((LimitFreeColumnStyle) baseDataItem).stopCountdown();
        }
        if (baseDataItem instanceof LimitFreeColumnCard) {
            ((LimitFreeColumnCard) baseDataItem).cancelCountdown();
        }
        if (baseDataItem instanceof ThreeItemCard) {
            ((ThreeItemCard) baseDataItem).stopCountDown();
        }
        if (baseDataItem instanceof CountDownCard) {
            ((CountDownCard) baseDataItem).stopCountDown();
        }
    }

    public void setAutoPlay(boolean z) {
        // Returns early for a null or empty list. The scan goes from the top and acts only on the
        // first banner or rotate card, then returns, so any later ones are left alone. For a
        // banner, the flag is passed as a visibility change.
        if (this.mData != null && this.mData.size() >= 1) {
            Iterator it = this.mData.iterator();
            while (it.hasNext()) {
                BaseDataItem baseDataItem = (BaseDataItem) it.next();
                if (baseDataItem instanceof BaseBannerCard) {
                    ((BaseBannerCard) baseDataItem).onVisibilityChanged(z);
                    return;
                } else if (baseDataItem instanceof BookRotateCard) {
                    ((BookRotateCard) baseDataItem).setAutoPlay(z);
                    return;
                }
            }
        }
    }

    public void startCountdown() {
        // Only the first NewcomerPromotionCard has its refresh scheduled, and the method returns
        // right after.
        if (this.mData != null && this.mData.size() >= 1) {
            Iterator it = this.mData.iterator();
            while (it.hasNext()) {
                BaseDataItem baseDataItem = (BaseDataItem) it.next();
                if (baseDataItem instanceof NewcomerPromotionCard) {
                    ((NewcomerPromotionCard) baseDataItem).scheduleRefresh();
                    return;
                }
            }
        }
    }

    public void resumeMedia() {
        if (this.mData != null && this.mData.size() >= 1) {
            // Unlike setAutoPlay and startCountdown, this refreshes the buttons of every
            // ColumnBookCard, not just the first.
            for (BaseDataItem next : this.mData) {
                if (next instanceof ColumnBookCard) {
                    ((ColumnBookCard) next).refreshButtons();
                }
            }
        }
    }

    public void releaseItems() {
        // mData must be non-null here, because it is iterated without the null check the other
        // methods use. Only the first banner or rotate card is released before the loop stops.
        Iterator it = this.mData.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            BaseDataItem baseDataItem = (BaseDataItem) it.next();
            if (baseDataItem instanceof BaseBannerCard) {
                ((BaseBannerCard) baseDataItem).unregisterLifecycle();
                break;
            } else if (baseDataItem instanceof BookRotateCard) {
                ((BookRotateCard) baseDataItem).release();
                break;
            }
        }
        // Clearing after the loop, rather than during it, keeps the iterator valid while it runs.
        // After this and the nulling of both contexts, new rows get no inflated view.
        this.mData.clear();
        this.context = null;
        this.mContext = null;
    }

    public void onPause() {
        if (this.mData != null && this.mData.size() >= 1) {
            // Stops the timer of every countdown-bearing card, the same set that onViewRecycled
            // handles for a single row, so nothing keeps ticking while the page is paused.
            for (BaseDataItem next : this.mData) {
                if (next instanceof CountdownFourBookItem) {
                    ((CountdownFourBookItem) next).stopCountdown();
                }
                if (next instanceof LimitFreeColumnStyle) {
                    ((LimitFreeColumnStyle) next).stopCountdown();
                }
                if (next instanceof LimitFreeColumnCard) {
                    ((LimitFreeColumnCard) next).cancelCountdown();
                }
                if (next instanceof ThreeItemCard) {
                    ((ThreeItemCard) next).stopCountDown();
                }
                if (next instanceof CountDownCard) {
                    ((CountDownCard) next).stopCountDown();
                }
            }
        }
    }

    public void onResume() {
        if (this.mData != null && this.mData.size() >= 1) {
            // Restarts the timers of every card type that onPause stops, for all items. A null or
            // empty list is skipped.
            for (BaseDataItem next : this.mData) {
                if (next instanceof CountdownFourBookItem) {
                    ((CountdownFourBookItem) next).startCountdown();
                }
                if (next instanceof LimitFreeColumnStyle) {
                    ((LimitFreeColumnStyle) next).startCountdown();
                }
                if (next instanceof LimitFreeColumnCard) {
                    ((LimitFreeColumnCard) next).startCountdown();
                }
                if (next instanceof CountDownCard) {
                    ((CountDownCard) next).startCountDown();
                }
                if (next instanceof ThreeItemCard) {
                    ((ThreeItemCard) next).startCountDown();
                }
            }
        }
    }

    @Override
    public void loadMoreEnd() {
        super.loadMoreEnd();
        // Screen mode is applied only when getRecyclerView() returns a view, after the base step has run.
        if (getRecyclerView() != null) {
            ScreenModeUtils.applyScreenMode(getRecyclerView().findViewById(R.id.F6));
        }
    }

    @Override
    public BaseViewHolder onCreateDefViewHolder(ViewGroup viewGroup, int i) {
        View view = null;
        // With no context, for example after releaseItems, a null view is passed to
        // createBaseViewHolder. Inflating with the parent but attachToRoot false gives the row the
        // RecyclerView's layout params without adding it to the parent.
        if (this.context != null) {
            view = LayoutInflater.from(this.context).inflate(i, viewGroup, false);
        }
        return createBaseViewHolder(view);
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, int i) {
        BaseDataItem baseDataItem = (BaseDataItem) getItem(i);
        if (baseDataItem != null) {
            // The index is set before bindView, so the item knows its adapter position while it
            // binds.
            baseDataItem.setIndex(i);
            // If bindView throws, that card is hidden and collapsed instead of the exception
            // leaving convert. The error is printed and also written to the xlog error log.
            try {
                baseDataItem.bindView(baseViewHolder);
            } catch (Exception e) {
                baseViewHolder.itemView.setVisibility(View.GONE);
                baseDataItem.collapseView();
                e.printStackTrace();
                Log.printErrStackTrace("NativeBookStoreAdapterForRecyclerView", e, null, null);
            }
        }
    }
}
