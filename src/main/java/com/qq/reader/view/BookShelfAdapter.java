/*
 * Shelf positions are resolved in a fixed order of segments, and three methods rely on it.
 * getItemCount adds up the segments. getItemViewType strips them off one by one. onBindViewHolder
 * removes the top and header offsets before calling bindItem. The top row and the header are not
 * inflated: onCreateViewHolder wraps the existing backButton and rootView containers, so a segment
 * appears only when its container has children. Subclasses provide the layouts, the page name and
 * bindItem. The data field must be re-read after every list replacement, because every count is
 * taken from it.
 */
package com.qq.reader.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.reader.common.mark.Mark;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.widget.recyclerview.base.BaseQuickAdapter;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.List;

import app.account.AccountManager;
import app.config.AudioTimeSettings;

/**
 * 书架列表的排序规则与网格列数；子类是书架列表的适配器：可选的顶部一行（backButton 容器）、
 * 可选的头部（rootView 容器）、书籍项（新样式最后一项为导入入口）、尾部。
 */
public abstract class BookShelfAdapter extends BaseQuickAdapter<Mark, BaseViewHolder> {
    /** 网格中每本书占的最小宽度（dp） */
    private static final int MIN_COLUMN_WIDTH_DP = 110;
    /**
     * Shared by every shelf adapter; it stays 3 until updateSpanCount runs.
     */
    private static int spanCount = 3;

    /**
     * 按屏幕宽度重算网格列数：每列至少 110dp，不少于 3 列。
     */
    public static void updateSpanCount() {
        // An unset or zero density falls back to 1, so the width is then used as if it were
        // already in dp. For example, 1080 px at density 3 gives 360 dp, and 360 / 110 floors to 3
        // columns; 1600 px at density 2 gives 800 dp and 7 columns.
        float density = AppConstant.screen_density > 0 ? AppConstant.screen_density : 1f;
        int widthDp = (int) (AppConstant.screenWidth / density);
        spanCount = Math.max(3, widthDp / MIN_COLUMN_WIDTH_DP);
    }

    public static int getSpanCount() {
        return spanCount;
    }

    /** 最近操作的在前 */
    public static final Comparator<Mark> timeComparator = new Comparator<Mark>() {
        @Override
        public int compare(Mark lhs, Mark rhs) {
            // The arguments are swapped so that the larger operate time sorts first, and
            // Long.compare avoids the overflow that subtracting two longs could cause.
            return Long.compare(rhs.getOperateTime(), lhs.getOperateTime());
        }
    };

    /** 按书名拼音升序 */
    public static final Comparator<Mark> sortByNameComparator = new Comparator<Mark>() {
        @Override
        public int compare(Mark lhs, Mark rhs) {
            // A null pinyin name counts as empty, so it sorts before every non-empty name;
            // compareTo orders by UTF-16 code unit, not by locale.
            String l = lhs.getPinyinBookName() == null ? "" : lhs.getPinyinBookName();
            String r = rhs.getPinyinBookName() == null ? "" : rhs.getPinyinBookName();
            return l.compareTo(r);
        }
    };

    /** 书架顺序：置顶（排序值大）的在前，其余最近操作的在前 */
    public static final Comparator<Mark> MARK_COMPARATOR = new Comparator<Mark>() {
        @Override
        public int compare(Mark lhs, Mark rhs) {
            if (lhs.getSortIndex() != rhs.getSortIndex()) {
                // A larger sort index comes first, so a mark with index 2 sorts above one with 0;
                // equal indexes fall through to the time order.
                return lhs.getSortIndex() > rhs.getSortIndex() ? -1 : 1;
            }
            return timeComparator.compare(lhs, rhs);
        }
    };

    /** 顶部一行的 view type */
    public static final int TOP_VIEW = 0x00000444;

    /** 列表所在页面的 Context，接到列表上时取得 */
    public Context context;
    /**
     * This is cached from the base adapter, and all counts read it, so setNewData re-reads it
     * after the base list is replaced.
     */
    public List<Mark> data = getData();
    /** 本次绑定时用户是否已登录 */
    public boolean loggedIn;
    /** 头部的容器 */
    public ViewGroup rootView;
    /** 顶部一行的容器 */
    public ViewGroup backButton;
    public boolean isTopBgColorCustom;

    public BookShelfAdapter() {
        super(null);
    }

    /**
     * The layout id returned here is also used as the view type of an ordinary book row.
     */
    public abstract int getItemLayoutRes();

    /** 导入入口项的布局 */
    public abstract int getSpecialLayoutRes();

    /**
     * itemPosition counts from the first book, after the top row and header are removed; in the
     * new style, the last index is the import entry.
     */
    public abstract void bindItem(BaseViewHolder holder, int itemPosition);

    public abstract BookShelfListItem createItem(BaseViewHolder holder, Context context);

    public abstract String getPageName();

    @Override
    public void setNewData(@Nullable List<Mark> marks) {
        super.setNewData(marks);
        // This must come after super.setNewData so that it picks up the list the base adapter now
        // holds.
        data = getData();
    }

    /**
     * Counts only marks, unlike getBookItemCount, which adds the import entry.
     */
    public int getBookCount() {
        return data.size();
    }

    public boolean isShelfEmpty() {
        return data.isEmpty();
    }

    public boolean isNewShelfStyle() {
        return false;
    }

    /** 书籍项个数：新样式多一个导入入口 */
    public int getBookItemCount() {
        // For example, 5 marks in the new style give 6 items, and index 5 is the import entry.
        return data.size() + (isNewShelfStyle() ? 1 : 0);
    }

    public int getHeaderCount() {
        // A missing or empty header container takes up no row.
        return rootView != null && rootView.getChildCount() != 0 ? 1 : 0;
    }

    public int getFooterCount() {
        return getFooterLayoutCount();
    }

    public int getTopCount() {
        return backButton != null && backButton.getChildCount() != 0 ? 1 : 0;
    }

    public View getHeaderView() {
        return rootView;
    }

    public View getHeaderTagView() {
        return rootView;
    }

    public boolean isHeaderVisible() {
        // The count check runs first, so rootView is known to be non-null before its visibility is
        // read.
        return getHeaderCount() != 0 && rootView.getVisibility() == View.VISIBLE;
    }

    public View getTopView() {
        return backButton;
    }

    /** 头部的 ViewHolder 建好后调用 */
    public void onCreateHeader() {
    }

    /** 顶部一行绑定时调用 */
    public void onBindTop() {
    }

    /** 每次绑定一行之后调用 */
    public void onPostBind() {
    }

    /** 限免结束时间（yyyy-MM-dd HH:mm:ss）距现在的剩余时间，如“还剩1天2小时”；已结束或无法解析时为空串 */
    public String formatLimitFreeTime(String endTime) {
        if (TextUtils.isEmpty(endTime)) {
            return "";
        }
        try {
            // A new formatter is made on each call, using the device's default time zone; a null
            // or unparsable time lands in the catch and yields an empty string.
            String remain = AudioTimeSettings.formatRemainingTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(endTime).getTime());
            return TextUtils.isEmpty(remain) ? "" : "还剩" + remain;
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public int getItemCount() {
        // For example, 1 top row, 1 header, 6 book items and 1 footer give 9 positions; Math.max
        // keeps a negative footer count from lowering the total.
        return getTopCount() + getHeaderCount() + getBookItemCount() + Math.max(getFooterCount(), 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Tracing the 9-position example: position 2 becomes 1 after the top row and 0 after the
        // header, so it is book 0. Position 8 becomes 6, which is not below 6 books, so it is the
        // footer.
        if (position < getTopCount()) {
            return TOP_VIEW;
        }
        position -= getTopCount();
        if (position < getHeaderCount()) {
            return HEADER_VIEW;
        }
        position -= getHeaderCount();
        int books = getBookItemCount();
        if (position < books) {
            // In the new style, only the last book slot takes the import entry's layout id as its
            // type.
            return isNewShelfStyle() && position == books - 1 ? getSpecialLayoutRes() : getItemLayoutRes();
        }
        return FOOTER_VIEW;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType != TOP_VIEW && viewType != HEADER_VIEW) {
            return super.onCreateViewHolder(parent, viewType);
        }
        ViewGroup container = viewType == TOP_VIEW ? backButton : rootView;
        // A view can have only one parent, so the container is detached from its old one before it
        // is wrapped as a row.
        if (container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        BaseViewHolder holder = createBaseViewHolder(container);
        holder.setAdapter(this);
        if (viewType == HEADER_VIEW) {
            // Called only for the header, once its holder exists.
            onCreateHeader();
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Refreshed on every bind, so bindItem and the hooks see the current login state.
        loggedIn = AccountManager.Companion.isLoggedIn();
        int type = holder.getItemViewType();
        if (type == TOP_VIEW) {
            onBindTop();
        } else if (type != HEADER_VIEW && type != FOOTER_VIEW) {
            // The same offsets as in getItemViewType are removed here; the import entry also
            // reaches bindItem.
            bindItem(holder, position - getTopCount() - getHeaderCount());
        }
        // Runs after every row type, including the top row, header and footer.
        onPostBind();
    }

    @Override
    public void convert(BaseViewHolder holder, int position) {
        // The position is passed on unchanged, without the top or header offset.
        bindItem(holder, position);
    }

    @Override
    public boolean isFixedViewType(int type) {
        return type == TOP_VIEW || super.isFixedViewType(type);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // context stays null until the adapter is attached to a RecyclerView.
        context = recyclerView.getContext();
    }
}
