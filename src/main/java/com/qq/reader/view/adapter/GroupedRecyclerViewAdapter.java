/*
 * Presents a list of groups, each with an optional header, some children and an optional footer,
 * as one flat RecyclerView list, and offers an optional single empty-view row when there are no
 * items. Subclasses report the group shape through the abstract count and has-header/has-footer
 * methods, and rebuildGroups copies that shape into the groups list. Every position calculation
 * reads that copy. Any notify call, caught by DataChangeObserver, or a call to invalidateGroups
 * sets dataChanged, so the next getItemCount rebuilds the copy. getItemViewType stores
 * currentPosition, and onCreateViewHolder later reads it to choose the header, footer or child
 * layout.
 */
package com.qq.reader.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.qq.reader.baseui.R;

import java.util.ArrayList;

import grouped.GroupItem;

/**
 * View types are resource ids taken from R.integer rather than small counters; subclasses that
 * override the get*ViewType methods must return values that getLayoutId's own position check still
 * maps to a layout.
 */
public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_HEADER = R.integer.g;
    public static final int TYPE_FOOTER = R.integer.f;
    public static final int TYPE_CHILD = R.integer.d;
    public static final int TYPE_EMPTY = R.integer.e;
    /**
     * Snapshot of the group shape taken by rebuildGroups; it is stale until the next rebuild
     * whenever subclass data changes.
     */
    public ArrayList<GroupItem> groups;
    /**
     * Set by the data observer and invalidateGroups; cleared only by rebuildGroups, which
     * getItemCount triggers lazily.
     */
    public boolean dataChanged;
    public Context context;
    public OnChildClickListener childClickListener;
    public boolean showEmptyView;
    /**
     * Written by getItemViewType so that onCreateViewHolder, which is only given a view type, can
     * still resolve a layout by position.
     */
    public int currentPosition;
    public boolean useDataBinding;

    public GroupedRecyclerViewAdapter(Context context) {
        this(context, false);
    }

    public GroupedRecyclerViewAdapter(Context context, boolean useDataBinding) {
        this.groups = new ArrayList<>();
        this.showEmptyView = false;
        this.context = context;
        this.useDataBinding = useDataBinding;
        this.registerAdapterDataObserver(new DataChangeObserver());
    }

    public abstract int getGroupCount();

    public abstract int getChildCount(int groupId);

    public abstract boolean hasHeader(int groupId);

    public abstract boolean hasFooter(int groupId);

    public abstract void onBindHeaderViewHolder(BaseGroupedViewHolder holder, int groupId);

    public abstract void onBindFooterViewHolder(BaseGroupedViewHolder holder, int groupId);

    public abstract void onBindChildViewHolder(BaseGroupedViewHolder holder, int groupId, int childId);

    public abstract int getChildLayoutId(int viewType);

    public abstract int getHeaderLayoutId(int viewType);

    public abstract int getFooterLayoutId(int viewType);

    /**
     * Queries each abstract method once per group, so later position lookups do not call back into
     * subclass code.
     */
    public final void rebuildGroups() {
        groups.clear();
        int groupCount = getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            groups.add(new GroupItem(hasHeader(i), hasFooter(i), getChildCount(i)));
        }
        dataChanged = false;
    }

    public final int getTotalItemCount() {
        return getItemCountInRange(0, groups.size());
    }

    public int getGroupItemCount(int groupId) {
        // Out-of-range group ids count as zero items, which lets the range and index loops run
        // past the end without failing.
        if (groupId < 0 || groupId >= groups.size()) return 0;

        GroupItem group = groups.get(groupId);
        int count = group.getChildCount();
        if (group.hasHeader()) count++;
        if (group.hasFooter()) count++;
        return count;
    }

    public int getItemCountInRange(int startIndex, int count) {
        int total = 0;
        int size = groups.size();
        // The loop stops at the list size, so a count that reaches beyond the last group simply
        // sums what exists.
        for (int i = startIndex; i < size && i < startIndex + count; i++) {
            total += getGroupItemCount(i);
        }
        return total;
    }

    /**
     * Walks running totals until the position falls inside one; for group sizes 3 and 2, position
     * 4 passes 3, hits 5, and yields group 1. Positions past the end give -1.
     */
    public int getGroupIndex(int position) {
        int itemCount = 0;
        int size = groups.size();
        for (int i = 0; i < size; i++) {
            itemCount += getGroupItemCount(i);
            if (position < itemCount) return i;
        }
        return -1;
    }

    // Index of the child inside its group, counted back from the group's end; -1 if none
    public int getChildIndex(int groupIndex, int position) {
        if (groupIndex < 0 || groupIndex >= groups.size()) return -1;
        // count is the flat position just after the end of this group; the child index is found by
        // offsetting back from it.
        int count = getItemCountInRange(0, groupIndex + 1);
        GroupItem groupItem = groups.get(groupIndex);
        // Example: header, 3 children, footer at positions 0 to 4 gives count 5, so position 1
        // yields 3-4+1=0 and position 3 yields 2. The header position yields -1, and the footer
        // position yields 3, equal to the child count.
        int result = groupItem.getChildCount() - (count - position) + (groupItem.hasFooter() ? 1 : 0);
        return result >= 0 ? result : -1;
    }

    @Override
    public int getItemCount() {
        if (dataChanged) rebuildGroups();
        // When there are no grouped items, a single row appears only if showEmptyView is set;
        // otherwise the list is empty.
        return getTotalItemCount() > 0 ? getTotalItemCount() : showEmptyView ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmptyPosition(position)) return TYPE_EMPTY;
        // Must be set before returning because RecyclerView creates a holder right after asking
        // for the type of the position it is filling.
        currentPosition = position;
        int groupIndex = getGroupIndex(position);
        int type = getPositionType(position);
        if (type == TYPE_HEADER) return getHeaderViewType(groupIndex);
        if (type == TYPE_FOOTER) return getFooterViewType(groupIndex);
        if (type == TYPE_CHILD) return getChildViewType(groupIndex, getChildIndex(groupIndex, position));
        // Reached only for positions outside every group, where getPositionType falls back to
        // TYPE_EMPTY.
        return super.getItemViewType(position);
    }

    public int getHeaderViewType(int groupIndex) {
        return TYPE_HEADER;
    }

    public int getFooterViewType(int groupIndex) {
        return TYPE_FOOTER;
    }

    public int getChildViewType(int groupIndex, int childIndex) {
        return TYPE_CHILD;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Builds the snapshot as soon as the adapter is attached, before the first layout asks for
        // counts.
        rebuildGroups();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // An empty-view position resolves to TYPE_EMPTY here, so it matches no branch and nothing
        // is bound.
        int type = getPositionType(position);
        int groupIndex = getGroupIndex(position);

        if (type == TYPE_HEADER) {
            onBindHeaderViewHolder((BaseGroupedViewHolder) holder, groupIndex);
        } else if (type == TYPE_FOOTER) {
            onBindFooterViewHolder((BaseGroupedViewHolder) holder, groupIndex);
        } else if (type == TYPE_CHILD) {
            int childIndex = getChildIndex(groupIndex, position);
            if (childClickListener != null) {
                // The listener is only installed if one was already registered at bind time; a
                // holder bound earlier keeps no listener until it is rebound.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (childClickListener != null) {
                            // Group and child are re-resolved from the holder's layout position at
                            // click time, so a click still maps correctly after items shift
                            // without a rebind.
                            int groupIndex1 = getGroupIndex(holder.getLayoutPosition());
                            int childIndex1 = getChildIndex(groupIndex1, holder.getLayoutPosition());
                            // The bound check drops header and footer positions, whose child index
                            // is -1 or equals the child count, along with stale positions that
                            // fall outside the groups.
                            if (groupIndex1 >= 0 && groupIndex1 < groups.size() && childIndex1 >= 0 && childIndex1 < groups.get(groupIndex1).getChildCount()) {
                                childClickListener.onChildClick(GroupedRecyclerViewAdapter.this, (BaseGroupedViewHolder) holder, groupIndex1, childIndex1);
                            }
                        }
                    }
                });
            }
            onBindChildViewHolder((BaseGroupedViewHolder) holder, groupIndex, childIndex);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder is created as a BaseGroupedViewHolder, which is what the casts in
        // onBindViewHolder and the click handler rely on.
        if (viewType == TYPE_EMPTY) return new BaseGroupedViewHolder(createEmptyView(parent));

        if (useDataBinding) {
            // With data binding, the view is inflated through DataBindingUtil so a binding is
            // attached to its root; the holder itself only keeps the root view.
            ViewDataBinding mBinding = DataBindingUtil.inflate(LayoutInflater.from(context), getLayoutId(currentPosition, viewType), parent, false);
            return new BaseGroupedViewHolder(mBinding.getRoot());
        }

        View view = LayoutInflater.from(context).inflate(getLayoutId(currentPosition, viewType), parent, false);
        return new BaseGroupedViewHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Only items whose layout params come from a StaggeredGridLayoutManager are adjusted;
        // other layout managers keep their own params untouched.
        if (isStaggeredItem(holder)) setFullSpanIfNeeded(holder, holder.getLayoutPosition());
    }

    public final int getLayoutId(int position, int viewType) {
        int type = getPositionType(position);
        if (type == TYPE_HEADER) return getHeaderLayoutId(viewType);
        if (type == TYPE_FOOTER) return getFooterLayoutId(viewType);
        if (type == TYPE_CHILD) return getChildLayoutId(viewType);
        // A position outside every group yields 0, which is not a valid layout id for the
        // inflater.
        return 0;
    }

    public View createEmptyView(ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.u, parent, false);
    }

    public final void setFullSpanIfNeeded(RecyclerView.ViewHolder holder, int position) {
        // Headers, footers and the empty row take the full width of a staggered grid, while
        // children stay in single spans.
        if ((isEmptyPosition(position) || getPositionType(position) == TYPE_HEADER || getPositionType(position) == TYPE_FOOTER)) {
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
        }
    }

    public final boolean isStaggeredItem(RecyclerView.ViewHolder holder) {
        if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            return true;
        }
        return false;
    }

    public boolean isEmptyPosition(int position) {
        return position == 0 && showEmptyView && getTotalItemCount() == 0;
    }

    public int getPositionType(int position) {
        // Positions beyond all groups keep TYPE_EMPTY as the fallback.
        int type = TYPE_EMPTY;
        int count = 0;
        int size = groups.size();
        for (int i = 0; i < size; i++) {
            GroupItem group = groups.get(i);
            // The && order means count advances only for groups that have a header; e.g. header
            // plus 2 children then 1 child plus footer maps 0 to header, 1 to 3 to children and 4
            // to footer.
            if (group.hasHeader() && position < ++count) {
                type = TYPE_HEADER;
                break;
            }
            count += group.getChildCount();
            if (position < count) {
                type = TYPE_CHILD;
                break;
            }
            if (group.hasFooter() && position < ++count) {
                type = TYPE_FOOTER;
                break;
            }
        }
        return type;
    }

    public void invalidateGroups() {
        // The rebuild is deferred: notifyDataSetChanged makes RecyclerView call getItemCount,
        // which sees the flag and rebuilds.
        dataChanged = true;
        notifyDataSetChanged();
    }

    public void setChildClickListener(OnChildClickListener listener) {
        this.childClickListener = listener;
    }

    public interface OnChildClickListener {
        void onChildClick(GroupedRecyclerViewAdapter adapter, BaseGroupedViewHolder holder, int groupId, int childId);
    }

    /**
     * Registered in the constructor; every change notification only marks the snapshot as stale
     * and never adjusts it in place.
     */
    public class DataChangeObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            dataChanged = true;
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            // Payload updates are handled the same way as plain range changes.
            onItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onChanged() {
            dataChanged = true;
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            dataChanged = true;
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            dataChanged = true;
        }
    }
}
