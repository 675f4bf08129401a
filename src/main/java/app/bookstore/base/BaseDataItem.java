/*
 * Base for bookstore list entries: each item carries parsed data and stats page info, is bound to
 * a RecyclerView holder, and logs an exposure when it is shown. A provider's visibility dispatch
 * calls setUserVisibleHint2, which records visibleToUser and exposes items inside the visible
 * index range. Adapter binding calls bindView, which links the holder weakly and undoes any
 * earlier hide or collapse. It then exposes the item if it is already visible, sets the staggered
 * span, and hides the view, collapsing it if allowed, when shouldShow is false. Collapsed sizes
 * live in one static map shared by every item.
 */
package app.bookstore.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.qq.reader.common.gsonbean.BaseGsonBean;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.tencent.mars.xlog.Log;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import app.bookstore.ActivityUtils;

public abstract class BaseDataItem<T extends BaseGsonBean> {
    public T data;

    public StatEvent.StatEventName pageInfo;
    public String pageKey;

    /*用于关联ViewHolder*/
    public WeakReference<BaseViewHolder> holderRef;
    /* Size an itemView had before collapseView shrank it, restored when the holder is rebound */
    private static final Map<View, ViewGroup.LayoutParams> collapsedSizes = new WeakHashMap<>();
    /**
     * 当前条目的位置编号, 用于判断是否处于可见范围内
     */
    public int index = -1;
    public boolean exposed = false;  //是否已经曝光过了
    /**
     * Last flag passed to setUserVisibleHint2; bindView reads it to expose an item that is rebound
     * while already on screen.
     */
    public boolean visibleToUser = false;

    public BaseDataItem() {
    }


    /**
     * 【必须实现】给 RecyclerView 的 ViewHolder 绘制 ItemView 资源.
     *
     * @return ItemView 的布局 id
     */
    @LayoutRes
    public abstract int getLayoutRes();

    public long getItemId() {
        return -1;
    }

    /**
     * 返回决定此条目是否要展示的决定变量; <br>
     * 如果返回了 false, 则会把 {@link BaseViewHolder#itemView} 的 {mVisibility} 设置为 GONE <br>
     * 如果返回了 true, 则会把 {@link BaseViewHolder#itemView} 的 {mVisibility} 设置为 VISIBLE
     *
     * @return true->当前条目需要展示; false->当前条目不展示
     */
    public abstract boolean shouldShow() throws Exception;

    /**
     * 返回是否 condensable
     * 此用法与 {@link BaseDataItem#shouldShow()} 配套使用
     * 如果一个条目它可能在运行时不显示, 即 {@link BaseDataItem#shouldShow()} 中判断为 false,
     * 那么需要把它实时的大小压缩为 0
     *
     * @see BaseDataItem#shouldShow()
     * @return 当前条目 空间是否可以被压缩成 0
     */
    public boolean isCollapsible() {
        // Default false: a hidden item is only set GONE and keeps its layout size, because
        // collapseView returns early.
        return false;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPageKey(String mPageKey) {
        this.pageKey = mPageKey;
    }

    public void setPageInfo(StatEvent.StatEventName pageInfo) {
        this.pageInfo = pageInfo;
    }

    public StatEvent.StatEventName getPageInfo() {
        return pageInfo;
    }

    /**
     * 用于关联 ViewHolder
     * @param holder BaseViewHolder
     */
    public void bindView(BaseViewHolder holder) throws Exception {
        // A weak reference lets the holder be collected; getActivity and collapseView return early
        // once it is gone.
        holderRef = new WeakReference<>(holder);

        // 恢复之前被隐藏的 itemView
        if (holder.itemView.getVisibility() == View.GONE) {
            holder.itemView.setVisibility(View.VISIBLE);
        }
        // remove both reads and clears the saved size, so a later collapse stores a fresh one; a
        // 1080x400 view collapsed to 0x0 gets 1080x400 back here, width and height only.
        ViewGroup.LayoutParams collapsedFrom = collapsedSizes.remove(holder.itemView);
        ViewGroup.LayoutParams currentParams = holder.itemView.getLayoutParams();
        if (collapsedFrom != null && currentParams != null) {
            currentParams.width = collapsedFrom.width;
            currentParams.height = collapsedFrom.height;
            holder.itemView.setLayoutParams(currentParams);
        }

        // 当 ItemView 对用户可见时才曝光
        Log.d("BaseDataItem", "attachView: isVisibleToUser: " + visibleToUser + " mIndex:" + index);
        // Runs before the shouldShow check, so an item about to be hidden is still exposed; unlike
        // setUserVisibleHint2, an exception here propagates out of bindView.
        if (visibleToUser) {
            exposeItem();
        }

        View itemView = holder.itemView;
        // Span is only set for staggered grid params; other layouts never read isFullSpan.
        if (itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
            params.setFullSpan(isFullSpan());
            itemView.setLayoutParams(params);
        }

        // Runs last so hiding starts from a visible, full-size view; an exception thrown by
        // shouldShow propagates to the caller.
        if (!shouldShow()) {
            holder.itemView.setVisibility(View.GONE);  //不要写成 INVISIBLE
            collapseView();
        }
    }

    /**
     * Default makes every item take the whole row in a staggered grid.
     */
    public boolean isFullSpan() {
        return true;
    }

    public void exposeItem() {
        String pageInfoString = pageInfo != null ? pageInfo.toString() : "";
        Log.d("BaseDataItem", "exposeDataItem: 当前 DataItem 曝光: " + getClass().getSimpleName() + " 当前的PageInfo: " + pageInfoString);
    }

    public String getPageKey() {
        // Fills the key lazily from pageInfo the first time it is empty; it stays null or empty
        // when neither is set.
        if (TextUtils.isEmpty(pageKey)) {
            if (pageInfo != null) {
                pageKey = pageInfo.getKey();
            }
        }
        return pageKey;
    }

    @Nullable
    public Activity getActivity() {
        // Any link may be missing: no holder bound yet, holder collected, or no adapter context,
        // in which case the itemView's own context is used before resolving the activity.
        WeakReference<BaseViewHolder> holderWeakRef = holderRef;
        if (holderWeakRef == null) return null;
        BaseViewHolder holder = holderWeakRef.get();
        if (holder == null) return null;
        Context context = holder.getAdapterContext();
        if (context == null) {
            View holderView = holder.itemView;
            if (holderView == null) return null;
            context = holderView.getContext();
        }
        return ActivityUtils.getActivity(context);
    }

    public void collapseView() {
        WeakReference<BaseViewHolder> holderWeakRef = holderRef;
        // Does nothing before bindView has run or for items that are not collapsible.
        if (holderWeakRef == null || !isCollapsible()) return;

        BaseViewHolder holder = holderWeakRef.get();
        if (holder != null) {
            // 压缩尺寸至 0
            ViewGroup.LayoutParams original = holder.itemView.getLayoutParams();
            // Only the first pre-collapse size is stored, so collapsing twice does not overwrite
            // it with the 0x0 params set below.
            if (original != null && !collapsedSizes.containsKey(holder.itemView)) {
                collapsedSizes.put(holder.itemView, new ViewGroup.LayoutParams(original));
            }
            // Fresh 0x0 params replace the old object, which is why the original size is copied
            // first.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(0, 0);
            holder.itemView.setLayoutParams(params);
        }
    }

    /**
     * 与 {@link BaseDataProvider#dispatchVisibility(java.util.List, int, int, boolean, boolean)} 配套使用
     */
    public void setUserVisibleHint2(
            int firstVisibleIndex,
            int lastVisibleIndex,
            boolean isVisibleToUser,
            boolean isNeedStat
    ) {

        Log.d("BaseDataItem", "setUserVisibleHint() called with: firstVisibleIndex = [" + firstVisibleIndex + "], lastVisibleIndex = [" + lastVisibleIndex + "], isVisibleToUser = [" + isVisibleToUser + "], isNeedStat = [" + isNeedStat + "]], mIndex = [" + index + "]");
        // Stored on every call, even when the index is out of range or stats are off.
        visibleToUser = isVisibleToUser;

        // The range is inclusive: with index 5, first 3 and last 7 the item is exposed; the
        // default index -1 never passes when first is 0 or more.
        if (index >= firstVisibleIndex
                && index <= lastVisibleIndex
                && isVisibleToUser
                && isNeedStat) {
            // Failures in exposeItem overrides are logged and swallowed, so the dispatch loop
            // still reaches the remaining items.
            try {
                exposeItem();
            } catch (Exception e) {
                Log.e("BaseDataItem", "setUserVisibleHint: DataItem 曝光异常：" + this);
                e.printStackTrace();
            }
        }
    }

    /**
     * 配置变化时的回调, 默认不做处理
     *
     * @param newConfig Configuration
     */
    public void onConfigurationChanged(Configuration newConfig) {}

    // -------------------- getter & setter --------------------
    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
