/*
 * Drives a RecyclerView from a list of items plus fixed rows. These are one header row holding
 * every added header view, one footer row holding every added footer, an empty view that replaces
 * the data when the list is empty, and a load-more row. getItemCount and getItemViewType lay these
 * out in the order header, data, footer, load-more. onCreateViewHolder reuses the single header,
 * footer and empty containers, while data rows are inflated and handed to convert. Binding a row
 * within mPreLoadNumber of the end asks OnLoadMoreListener for a page, and the caller reports the
 * outcome with loadMoreComplete, loadMoreEnd or loadMoreFail, which set the footer's status and
 * redraw that row.
 */
package com.qq.reader.widget.recyclerview.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.qq.reader.widget.recyclerview.listener.OnItemChildClickListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import app.footer.StatusFooter;

/**
 * RecyclerView adapter over a list of items with optional header and footer rows, an empty view,
 * a load-more footer ({@link StatusFooter}) and item / child click listeners. Subclasses bind a row
 * in {@link #convert}; with a layout id every row uses it, otherwise they pick a layout per view
 * type in {@link #onCreateDefViewHolder}.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public static final String TAG = "BaseQuickAdapter";

    /**
     * View types of the fixed rows. Without a layout id the data view type is inflated as a layout
     * id, so data view types must not equal these four values, or the row is handled as a fixed
     * row.
     */
    public static final int HEADER_VIEW = 0x00000111;
    public static final int LOADING_VIEW = 0x00000222;
    public static final int FOOTER_VIEW = 0x00000333;
    public static final int EMPTY_VIEW = 0x00000555;

    protected Context mContext;
    protected int mLayoutResId;
    protected LayoutInflater mLayoutInflater;
    /**
     * Holds the caller's list itself; the constructor and setNewData keep the reference they are
     * given and only replace null with a new list.
     */
    protected List<T> mData;

    private RecyclerView mRecyclerView;
    private LinearLayout mHeaderLayout;
    private LinearLayout mFooterLayout;
    private FrameLayout mEmptyLayout;
    /**
     * Set by setEmptyView; getEmptyViewCount shows the empty view only while this is true.
     */
    private boolean mIsUseEmpty = true;
    /** Whether the header and footer rows still show while the empty view stands in for the list. */
    public boolean headerAndEmptyEnable = true;
    public boolean footerAndEmptyEnable = true;

    private StatusFooter mLoadMoreView;
    private OnLoadMoreListener mLoadMoreListener;
    /**
     * mLoadMoreEnable switches the load-more row on or off. mNextLoadEnable turns false once
     * loadMoreEnd says there are no more pages.
     */
    private boolean mLoadMoreEnable = false;
    private boolean mNextLoadEnable = false;
    /**
     * True from the moment onLoadMore is asked until the caller reports complete, end or fail, so
     * a second request is not made meanwhile.
     */
    private boolean mLoading = false;
    /**
     * Set by loadMoreEnd(true): once there are no more pages the row is dropped, unless the footer
     * says it is always visible.
     */
    private boolean mLoadMoreEndGone = false;
    /**
     * How many rows from the end a bound row must be to start a load; 1 means only the last row,
     * normally the load-more row itself.
     */
    private int mPreLoadNumber = 1;

    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;
    /**
     * Keeps the ids in the order they were added and drops duplicate ids; read when each data
     * holder is created.
     */
    private final LinkedHashSet<Integer> childClickViewIds = new LinkedHashSet<>();

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    /** Asked for the next page when the load-more footer comes into view. */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * A layout id of 0 leaves mLayoutResId at 0, which makes onCreateDefViewHolder inflate the
     * view type as the layout.
     */
    public BaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        if (layoutResId != 0) {
            this.mLayoutResId = layoutResId;
        }
    }

    public BaseQuickAdapter(@Nullable List<T> data) {
        this(0, data);
    }

    public BaseQuickAdapter(@LayoutRes int layoutResId) {
        this(layoutResId, null);
    }

    /** Binds the item at {@code position} (a data position, headers not counted) to the holder. */
    public abstract void convert(K helper, int position);

    // ---- data

    @NonNull
    public List<T> getData() {
        return mData;
    }

    @Nullable
    public T getItem(int position) {
        // Out-of-range positions give null rather than throwing; for example -1, which an adapter
        // position on the header row gives after the header is taken off.
        if (position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    /** Number of data items, without header, footer, empty and load-more rows. */
    public int getDataCount() {
        return mData.size();
    }

    /** The data position of an adapter position (headers taken off). */
    public int getDataPosition(int adapterPosition) {
        // Takes off at most one, since all headers share a single row. With a header, adapter
        // position 3 gives data position 2. The empty-view layout is not accounted for here.
        return adapterPosition - getHeaderLayoutCount();
    }

    /**
     * Load-more state is only reset when a listener is set. The footer goes back to the idle
     * status that autoLoadMore waits for, so the new list can page again after loadMoreEnd.
     */
    public void setNewData(@Nullable List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        if (mLoadMoreListener != null) {
            mNextLoadEnable = true;
            mLoadMoreEnable = true;
            mLoading = false;
            mLoadMoreEndGone = false;
            if (mLoadMoreView != null) {
                mLoadMoreView.setStatus(1);
            }
        }
        notifyDataSetChanged();
    }

    public void addData(@NonNull T data) {
        mData.add(data);
        // The new item is the last data row. With 4 items before, now 5, and a header, it is
        // inserted at adapter position 5 - 1 + 1 = 5.
        notifyItemInserted(mData.size() - 1 + getHeaderLayoutCount());
        compatibilityDataSizeChanged(1);
    }

    public void addData(@NonNull Collection<? extends T> newData) {
        mData.addAll(newData);
        // The first new row follows the old items. With 3 old and 2 new items and no header, the
        // range starts at 5 - 2 = 3 and spans 2 rows.
        notifyItemRangeInserted(mData.size() - newData.size() + getHeaderLayoutCount(), newData.size());
        compatibilityDataSizeChanged(newData.size());
    }

    /**
     * When the list was empty before the add, the list size now equals the count just added. Then
     * the empty row goes away and the load-more row may appear, which the single insert notice
     * does not describe, so the whole list is refreshed instead.
     */
    private void compatibilityDataSizeChanged(int size) {
        if (mData.size() == size) {
            notifyDataSetChanged();
        }
    }

    // ---- recycler view

    public void bindToRecyclerView(RecyclerView recyclerView) {
        // Only sets the adapter when the view changes, so binding the same RecyclerView twice does
        // not reset it.
        if (mRecyclerView != recyclerView) {
            mRecyclerView = recyclerView;
            recyclerView.setAdapter(this);
        }
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    // ---- header, footer, empty view

    public int addHeaderView(View header) {
        // Every header goes into one vertical LinearLayout that the adapter shows as a single row,
        // created on the first call with the header's context.
        if (mHeaderLayout == null) {
            mHeaderLayout = new LinearLayout(header.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // A view can have only one parent, so the header is taken out of any earlier parent before
        // it is added here.
        detach(header);
        mHeaderLayout.addView(header);
        // The row itself only appears when its first header arrives; later headers grow the same
        // row, which the layout redraws on its own. No insert is notified when the empty view
        // hides the header row.
        if (mHeaderLayout.getChildCount() == 1) {
            int position = getHeaderViewPosition();
            if (position != -1) {
                notifyItemInserted(position);
            }
        }
        refreshHeaderViews();
        // Returns the header's index inside the shared layout, not an adapter position.
        return mHeaderLayout.getChildCount() - 1;
    }

    public int addFooterView(View footer) {
        if (mFooterLayout == null) {
            mFooterLayout = new LinearLayout(footer.getContext());
            mFooterLayout.setOrientation(LinearLayout.VERTICAL);
            mFooterLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        detach(footer);
        mFooterLayout.addView(footer);
        // Like headers, the footer row is inserted only when its first view is added, at the
        // position after the data, or after the empty row.
        if (mFooterLayout.getChildCount() == 1) {
            int position = getFooterViewPosition();
            if (position != -1) {
                notifyItemInserted(position);
            }
        }
        return mFooterLayout.getChildCount() - 1;
    }

    public void removeAllFooterView() {
        if (getFooterLayoutCount() == 0) {
            return;
        }
        mFooterLayout.removeAllViews();
        // The position does not depend on the footer count, so it still names the row that held
        // the footers after they are removed.
        int position = getFooterViewPosition();
        if (position != -1) {
            notifyItemRemoved(position);
        }
    }

    private static void detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /** The layout holding the added headers; null before the first header. */
    public LinearLayout getHeaderLayout() {
        return mHeaderLayout;
    }

    /** The layout holding the added footers; null before the first footer. */
    public LinearLayout getFooterLayout() {
        return mFooterLayout;
    }

    public int getHeaderLayoutCount() {
        // Either 0 or 1: however many header views there are, they fill one adapter row.
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    public int getFooterLayoutCount() {
        return mFooterLayout == null || mFooterLayout.getChildCount() == 0 ? 0 : 1;
    }

    public void removeHeaderView(View header) {
        if (getHeaderLayoutCount() == 0) {
            return;
        }
        mHeaderLayout.removeView(header);
        if (mHeaderLayout.getChildCount() == 0) {
            int position = getHeaderViewPosition();
            if (position != -1) {
                notifyItemRemoved(position);
            }
        }
    }

    /** Adapter position of the header row, or -1 when the empty view hides it. */
    public int getHeaderViewPosition() {
        // The header row is always at position 0 when it shows; it is dropped only while the empty
        // view is showing and headerAndEmptyEnable is false.
        if (getEmptyViewCount() == 1 && !headerAndEmptyEnable) {
            return -1;
        }
        return 0;
    }

    public void setHeaderFooterEmpty(boolean isHeadAndEmpty, boolean isFootAndEmpty) {
        headerAndEmptyEnable = isHeadAndEmpty;
        footerAndEmptyEnable = isFootAndEmpty;
    }

    public void setHeaderAndEmpty(boolean isHeadAndEmpty) {
        // Also turns off showing the footer next to the empty view.
        setHeaderFooterEmpty(isHeadAndEmpty, false);
    }

    /** Called after the header rows change. */
    public void refreshHeaderViews() {
    }

    /** Called after the empty view is set. */
    public void refreshEmptyView() {
    }

    /** Called when the header row is attached to the window. */
    public void onHeaderAttached() {
    }

    /**
     * onCreateViewHolder and onBindViewHolder only treat the four constants as fixed rows, so a
     * value returned here that differs from them goes to the data-row path.
     */
    public int getHeaderItemType(View header) {
        return HEADER_VIEW;
    }

    public int getFooterItemType(View footer, int footerCount) {
        return FOOTER_VIEW;
    }

    public int getEmptyItemType(View empty, int position, int headerCount) {
        return EMPTY_VIEW;
    }

    public void setEmptyView(View emptyView) {
        // One FrameLayout holds the empty view and fills the list; a new call swaps out its child
        // and keeps the container.
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mEmptyLayout.removeAllViews();
        detach(emptyView);
        mEmptyLayout.addView(emptyView);
        mIsUseEmpty = true;
        refreshEmptyView();
        // A full refresh, since the empty view replaces all the data rows at once.
        notifyDataSetChanged();
    }

    public View getEmptyView() {
        return mEmptyLayout;
    }

    /** 1 while the empty view stands in for an empty list, else 0. */
    public int getEmptyViewCount() {
        // Counts only when an empty view is set and in use and the list has no items. It is 0 as
        // soon as one item exists, which switches getItemCount back to data mode.
        if (mEmptyLayout == null || mEmptyLayout.getChildCount() == 0 || !mIsUseEmpty) {
            return 0;
        }
        return mData.size() == 0 ? 1 : 0;
    }

    private int getFooterViewPosition() {
        if (getEmptyViewCount() == 1) {
            if (!footerAndEmptyEnable) {
                return -1;
            }
            // In empty mode the footer follows the empty row, plus the header row if that shows
            // too. Header, empty and footer give position 2.
            return 1 + (headerAndEmptyEnable ? getHeaderLayoutCount() : 0);
        }
        // Otherwise the footer follows the headers and every data row. One header and 5 items give
        // position 6.
        return getHeaderLayoutCount() + mData.size();
    }

    // ---- load more

    public void setLoadMoreView(StatusFooter loadMoreView) {
        this.mLoadMoreView = loadMoreView;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener, RecyclerView recyclerView) {
        // The row also needs setLoadMoreView; until then getLoadMoreViewCount stays 0.
        this.mLoadMoreListener = listener;
        this.mNextLoadEnable = true;
        this.mLoadMoreEnable = true;
        this.mLoading = false;
        if (getRecyclerView() == null) {
            bindToRecyclerView(recyclerView);
        }
    }

    public void setEnableLoadMore(boolean enable) {
        // The counts before and after the change decide whether exactly one row is inserted or
        // removed. Nothing is notified if the row stays hidden for other reasons.
        int oldCount = getLoadMoreViewCount();
        mLoadMoreEnable = enable;
        int newCount = getLoadMoreViewCount();
        if (oldCount == 1 && newCount == 0) {
            notifyItemRemoved(getLoadMoreViewPosition());
        } else if (oldCount == 0 && newCount == 1) {
            // A count of 1 needs mLoadMoreView to be set, so it is not null here. The row comes
            // back in the idle status that autoLoadMore checks for.
            mLoadMoreView.setStatus(1);
            notifyItemInserted(getLoadMoreViewPosition());
        }
    }

    /** The load-more footer asks for the next page once this many rows are left below it. */
    public void setPreLoadNumber(int preLoadNumber) {
        // Values of 1 or below are ignored, so the threshold never drops under 1.
        if (preLoadNumber > 1) {
            mPreLoadNumber = preLoadNumber;
        }
    }

    public boolean isLoading() {
        return mLoading;
    }

    public int getLoadMoreViewCount() {
        // The row needs a listener, the flag and a footer view.
        if (mLoadMoreListener == null || !mLoadMoreEnable || mLoadMoreView == null) {
            return 0;
        }
        // After loadMoreEnd(true) the row is gone unless the footer reports it is always visible.
        if (!mNextLoadEnable && mLoadMoreEndGone && !mLoadMoreView.isAlwaysVisible()) {
            return 0;
        }
        // No row for an empty list, so an empty list cannot trigger paging on its own.
        if (mData.size() == 0) {
            return 0;
        }
        return 1;
    }

    private int getLoadMoreViewPosition() {
        // The load-more row comes last, after the header row, the data and the footer row.
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount();
    }

    /** The page came in and more may follow. */
    public void loadMoreComplete() {
        // Does nothing if the row is not showing; otherwise it returns the footer to the idle
        // status, so the next bind near the end loads again.
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        mNextLoadEnable = true;
        mLoadMoreView.setStatus(1);
        notifyItemChanged(getLoadMoreViewPosition());
    }

    /** No more pages: the footer shows its end text. */
    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /** No more pages; with {@code gone} the footer goes away unless it is always visible. */
    public void loadMoreEnd(boolean gone) {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        mNextLoadEnable = false;
        mLoadMoreEndGone = gone;
        // The count is checked again with the new state: with gone and a footer that is not always
        // visible it is now 0, so the row is removed. Otherwise it stays and shows the end status.
        if (getLoadMoreViewCount() == 0) {
            notifyItemRemoved(getLoadMoreViewPosition());
        } else {
            mLoadMoreView.setStatus(4);
            notifyItemChanged(getLoadMoreViewPosition());
        }
    }

    /** The page failed: the footer shows its retry content; a tap on it loads again. */
    public void loadMoreFail() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        // mNextLoadEnable is left as it was. The status set here is the one the load-more row's
        // click handler turns back to idle.
        mLoadMoreView.setStatus(3);
        notifyItemChanged(getLoadMoreViewPosition());
    }

    private void autoLoadMore(int position) {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        // Only rows near the end start a load. With 12 rows and a threshold of 1, only position 11
        // does; with a threshold of 3, positions 9 to 11.
        if (position < getItemCount() - mPreLoadNumber) {
            return;
        }
        // Only the idle status starts a load. Switching to the loading status straight away means
        // later binds of near-end rows do not start another one.
        if (mLoadMoreView.getStatus() != 1) {
            return;
        }
        mLoadMoreView.setStatus(2);
        if (!mLoading) {
            mLoading = true;
            if (getRecyclerView() != null) {
                // Posting runs the listener after the current bind, so a listener that changes the
                // data and notifies the adapter does not do so while RecyclerView is laying out.
                getRecyclerView().post(new Runnable() {
                    @Override
                    public void run() {
                        mLoadMoreListener.onLoadMore();
                    }
                });
            } else {
                mLoadMoreListener.onLoadMore();
            }
        }
    }

    // ---- listeners

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        // Listeners are attached to data rows when their holders are created, so one set later
        // only reaches rows created afterwards.
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(@Nullable OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public void setOnItemChildClickListener(@Nullable OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    /** Child views (by id) whose taps go to the {@link OnItemChildClickListener}. */
    public void addChildClickViewIds(int... viewIds) {
        for (int id : viewIds) {
            childClickViewIds.add(id);
        }
    }

    // ---- RecyclerView.Adapter

    @Override
    public int getItemCount() {
        // In empty mode only the empty row counts, plus header and footer rows if their flags
        // allow. All three give 3.
        if (getEmptyViewCount() == 1) {
            return 1 + (headerAndEmptyEnable ? getHeaderLayoutCount() : 0) + (footerAndEmptyEnable ? getFooterLayoutCount() : 0);
        }
        // One header, 5 items, one footer and the load-more row give 1 + 5 + 1 + 1 = 8.
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        // In empty mode, with a header the rows are header 0, empty 1 and footer 2; without one
        // they are empty 0 and footer 1.
        if (getEmptyViewCount() == 1) {
            boolean header = headerAndEmptyEnable && getHeaderLayoutCount() != 0;
            if (position == 0) {
                return header ? getHeaderItemType(mHeaderLayout) : getEmptyItemType(mEmptyLayout, position, 0);
            }
            if (position == 1) {
                return header ? getEmptyItemType(mEmptyLayout, position, 1) : getFooterItemType(mFooterLayout, getFooterLayoutCount());
            }
            return getFooterItemType(mFooterLayout, getFooterLayoutCount());
        }
        int numHeaders = getHeaderLayoutCount();
        if (position < numHeaders) {
            return getHeaderItemType(mHeaderLayout);
        }
        int adjPosition = position - numHeaders;
        // With one header, positions 1 to 5 map to data positions 0 to 4 and take the subclass's
        // type.
        if (adjPosition < mData.size()) {
            return getDefItemViewType(adjPosition);
        }
        adjPosition -= mData.size();
        // The row after the data is the footer if there is one, and the row after that is the
        // load-more row.
        return adjPosition < getFooterLayoutCount() ? getFooterItemType(mFooterLayout, getFooterLayoutCount()) : LOADING_VIEW;
    }

    /** The view type of a data row; 0 unless a subclass picks one. */
    public int getDefItemViewType(int position) {
        return 0;
    }

    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Context and inflater are refreshed from each parent, so they are null until the first
        // holder is made.
        this.mContext = parent.getContext();
        this.mLayoutInflater = LayoutInflater.from(mContext);
        K holder;
        switch (viewType) {
            case LOADING_VIEW:
                // The load-more row is inflated from the layout the footer names. A tap after
                // loadMoreFail sets the status back to idle and rebinds the row; autoLoadMore then
                // sees the idle status on that last row and asks for the page again.
                holder = createBaseViewHolder(mLayoutInflater.inflate(mLoadMoreView.getLayoutRes(), parent, false));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on a failed footer asks again.
                        if (mLoadMoreView.getStatus() == 3) {
                            mLoadMoreView.setStatus(1);
                            notifyItemChanged(getLoadMoreViewPosition());
                        }
                    }
                });
                break;
            case HEADER_VIEW:
                // Header, empty and footer holders wrap the one container each, not a new
                // inflation. Detaching moves that container out of any parent it had under an
                // earlier holder.
                detach(mHeaderLayout);
                holder = createBaseViewHolder(mHeaderLayout);
                break;
            case EMPTY_VIEW:
                detach(mEmptyLayout);
                holder = createBaseViewHolder(mEmptyLayout);
                break;
            case FOOTER_VIEW:
                detach(mFooterLayout);
                holder = createBaseViewHolder(mFooterLayout);
                break;
            default:
                // Only data rows get the item and child click handlers.
                holder = onCreateDefViewHolder(parent, viewType);
                bindViewClickListener(holder);
        }
        holder.setAdapter(this);
        return holder;
    }

    /** Makes the holder of a data row: the adapter's layout id, or the view type as a layout id. */
    public K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Without an adapter-wide layout, getDefItemViewType must return a layout resource id,
        // since that id is inflated here.
        int layoutId = mLayoutResId != 0 ? mLayoutResId : viewType;
        return createBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    /** Makes a holder of this adapter's holder class (K) around the view. */
    @SuppressWarnings("unchecked")
    public K createBaseViewHolder(View view) {
        // K is found by reflection from the subclass's generic superclass. When no holder subclass
        // is found, a plain BaseViewHolder is made.
        Class<?> z = getHolderClass(getClass());
        if (z != null && z != BaseViewHolder.class) {
            try {
                Constructor<?> constructor;
                // A non-static inner class constructor takes the enclosing instance first, so the
                // holder must be an inner class of this adapter's runtime class for this lookup to
                // match.
                if (z.isMemberClass() && !java.lang.reflect.Modifier.isStatic(z.getModifiers())) {
                    constructor = z.getDeclaredConstructor(getClass(), View.class);
                    constructor.setAccessible(true);
                    return (K) constructor.newInstance(this, view);
                }
                constructor = z.getDeclaredConstructor(View.class);
                constructor.setAccessible(true);
                return (K) constructor.newInstance(view);
            } catch (ReflectiveOperationException e) {
                // Any failure to find or call the constructor is rethrown unchecked, with the
                // cause kept.
                throw new IllegalStateException("Cannot make a " + z.getName(), e);
            }
        }
        return (K) new BaseViewHolder(view);
    }

    /**
     * Walks up from the concrete class. The first type argument that is a BaseViewHolder subclass
     * wins: for a class extending BaseQuickAdapter<Book, BookHolder> it is BookHolder. Type
     * variables are not Class objects, so still-generic levels are skipped.
     */
    private static Class<?> getHolderClass(Class<?> z) {
        while (z != null && z != Object.class) {
            Type type = z.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                    if (arg instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) arg)) {
                        return (Class<?>) arg;
                    }
                }
            }
            z = z.getSuperclass();
        }
        return null;
    }

    private void bindViewClickListener(final BaseViewHolder holder) {
        // Returns null when no holder class is found.
        if (holder == null) {
            return;
        }
        final View view = holder.itemView;
        if (mOnItemClickListener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position is read on each tap, so moves after binding are
                    // followed. NO_POSITION, for a row being removed, is ignored. The header row
                    // is taken off before the listener is called.
                    int position = holder.getAdapterPosition();
                    // The listener is checked again because it may have been cleared after this
                    // handler was attached.
                    if (position == RecyclerView.NO_POSITION || mOnItemClickListener == null) {
                        return;
                    }
                    mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position - getHeaderLayoutCount());
                }
            });
        }
        if (mOnItemLongClickListener != null) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION || mOnItemLongClickListener == null) {
                        return false;
                    }
                    return mOnItemLongClickListener.onItemLongClick(BaseQuickAdapter.this, v, position - getHeaderLayoutCount());
                }
            });
        }
        if (mOnItemChildClickListener != null) {
            // Ids not found in this row are skipped; the view is made clickable so the tap reaches
            // it.
            for (int id : childClickViewIds) {
                View child = view.findViewById(id);
                if (child == null) {
                    continue;
                }
                if (!child.isClickable()) {
                    child.setClickable(true);
                }
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION || mOnItemChildClickListener == null) {
                            return;
                        }
                        mOnItemChildClickListener.onItemChildClick(BaseQuickAdapter.this, v, position - getHeaderLayoutCount());
                    }
                });
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        // Runs before the row is bound, so when the load-more row itself starts a load,
        // applyStatus below already shows the loading status.
        autoLoadMore(position);
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
            case EMPTY_VIEW:
            case FOOTER_VIEW:
                break;
            case LOADING_VIEW:
                mLoadMoreView.applyStatus(holder);
                break;
            default:
                // Only data rows are bound through convert, with the header row taken off the
                // position.
                convert(holder, position - getHeaderLayoutCount());
                break;
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull K holder) {
        super.onViewAttachedToWindow(holder);
        int type = holder.getItemViewType();
        if (type == HEADER_VIEW) {
            onHeaderAttached();
        }
        // In a staggered grid, fixed rows span every column.
        if (isFixedViewType(type)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            // The earlier lookup is kept so data rows keep their span sizes; without one each
            // takes 1 span. A layout manager set after the adapter is attached is not adjusted.
            final GridLayoutManager.SpanSizeLookup old = gridManager.getSpanSizeLookup();
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Header, footer, empty and load-more rows take the whole width.
                    if (isFixedViewType(getItemViewType(position))) {
                        // Header, footer, empty and load-more rows fill the whole width.
                        return gridManager.getSpanCount();
                    }
                    return old != null ? old.getSpanSize(position) : 1;
                }
            });
        }
    }

    public boolean isFixedViewType(int type) {
        return type == EMPTY_VIEW || type == HEADER_VIEW || type == FOOTER_VIEW || type == LOADING_VIEW;
    }
}
