package com.qq.reader.view;

import com.qq.reader.common.mark.Mark;
import com.qq.reader.core.config.AppConstant;

import java.util.Comparator;

/**
 * 书架列表的排序规则与网格列数。
 */
public class BookShelfAdapter {
    /** 网格中每本书占的最小宽度（dp） */
    private static final int MIN_COLUMN_WIDTH_DP = 110;
    private static int spanCount = 3;

    /**
     * 按屏幕宽度重算网格列数：每列至少 110dp，不少于 3 列。
     */
    public static void updateSpanCount() {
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
            return Long.compare(rhs.getOperateTime(), lhs.getOperateTime());
        }
    };

    /** 按书名拼音升序 */
    public static final Comparator<Mark> sortByNameComparator = new Comparator<Mark>() {
        @Override
        public int compare(Mark lhs, Mark rhs) {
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
                return lhs.getSortIndex() > rhs.getSortIndex() ? -1 : 1;
            }
            return timeComparator.compare(lhs, rhs);
        }
    };
}
