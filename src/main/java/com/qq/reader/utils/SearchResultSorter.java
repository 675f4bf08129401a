/*
 * Turns a list of BookInfo into the order shown by a search list: grouped by date with header
 * rows, by modified time, by natural order, by type, or filtered by keyword. applySortMode
 * dispatches on the same ids 1 to 4 that createSortOptions gives its menu items, plus 5 for
 * keyword filtering, and copies the outcome into a caller's list. Group headers are extra BookInfo
 * rows with view type 10, and their indexes are recorded in the SearchAdapter, which applySortMode
 * clears first. Every sort works on a copy, so the source list is never reordered.
 */
package com.qq.reader.utils;

import android.text.TextUtils;

import com.coui.appcompat.poplist.PopupListItem;
import com.qq.reader.adapter.SearchAdapter;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.localbook.R;

import book.BookInfo;
import menu.ListMenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

/**
 * 搜索结果排序器
 */
public class SearchResultSorter {

    /** 日期分组分隔符 */
    private static final String TODAY = "今天";
    /**
     * Header labels for the four date ranges, in the order groupByDate emits them.
     */
    private static final String THIS_WEEK = "本周内";
    private static final String THIS_MONTH = "一月以内";
    private static final String EARLIER = "一月以前";

    /**
     * 按自然顺序排序
     */
    public static ArrayList<BookInfo> sortNatural(List<BookInfo> books) {
        ArrayList<BookInfo> result = new ArrayList<>(books);
        // Relies on BookInfo's own compareTo.
        Collections.sort(result);
        return result;
    }

    /**
     * 按更新时间排序（升序）
     */
    public static ArrayList<BookInfo> sortByModifiedTime(List<BookInfo> books) {
        ArrayList<BookInfo> result = new ArrayList<>(books);
        Collections.sort(result, new Comparator<BookInfo>() {
            @Override
            public int compare(BookInfo o1, BookInfo o2) {
                // Nulls sort first. The sign of the long difference is returned instead of casting
                // it to int, which could wrap large gaps into the wrong sign.
                if (o1 == null && o2 == null) return 0;
                if (o1 == null) return -1;
                if (o2 == null) return 1;
                long diff = o1.getModifiedTime() - o2.getModifiedTime();
                if (diff == 0) return 0;
                return diff > 0 ? 1 : -1;
            }
        });
        return result;
    }

    /**
     * 按日期分组排序
     */
    public static List<BookInfo> groupByDate(SearchAdapter adapter, List<BookInfo> allBooks) {
        List<BookInfo> today = new ArrayList<>();
        List<BookInfo> thisWeek = new ArrayList<>();
        List<BookInfo> thisMonth = new ArrayList<>();
        List<BookInfo> earlier = new ArrayList<>();

        long now = System.currentTimeMillis();
        TimeZone tz = TimeZone.getTimeZone("GMT+8");
        // Midnight of the current day at a fixed UTC+8 raw offset, with no daylight saving.
        // Example: at 16:00:00.001 UTC the shifted time is 1 ms past a day boundary, so flooring
        // drops that 1 ms, and subtracting the offset gives 16:00 UTC, which is local midnight.
        long todayStart = (now + tz.getRawOffset()) / (24 * 60 * 60 * 1000L) * (24 * 60 * 60 * 1000L) - tz.getRawOffset();
        // Rolling ranges counted back from today's midnight, 7 and 30 days long, not the calendar
        // week or month.
        long weekStart = todayStart - 7 * 24 * 60 * 60 * 1000L;
        long monthStart = todayStart - 30 * 24 * 60 * 60 * 1000L;

        // Null books are dropped; each group keeps the input order.
        for (BookInfo book : allBooks) {
            if (book == null) continue;
            long time = book.getModifiedTime();
            if (time >= todayStart) {
                today.add(book);
            } else if (time >= weekStart) {
                thisWeek.add(book);
            } else if (time >= monthStart) {
                thisMonth.add(book);
            } else {
                earlier.add(book);
            }
        }

        ArrayList<BookInfo> result = new ArrayList<>();
        appendGroup(adapter, result, today, TODAY);
        appendGroup(adapter, result, thisWeek, THIS_WEEK);
        appendGroup(adapter, result, thisMonth, THIS_MONTH);
        appendGroup(adapter, result, earlier, EARLIER);
        return result;
    }

    public static void appendGroup(SearchAdapter adapter, ArrayList<BookInfo> result,
                                   List<BookInfo> group, String label) {
        // Empty groups add no header. The header's index is result.size() taken before the header
        // is added, so with two books today the headers land at 0 and 3.
        if (group != null && group.size() > 0) {
            BookInfo header = new BookInfo();
            header.setViewType(10); // 10 表示分组标题项
            header.setName(label);
            if (adapter != null) {
                adapter.addGroupHeaderPosition(result.size()); // 记录分组标题的位置
            }
            result.add(header);
            result.addAll(group);
        }
    }

    /**
     * 按格式排序（PDF 与 EPUB 之间按正序，其余按倒序）
     */
    public static void sortByFormat(List<BookInfo> books, ArrayList<BookInfo> target) {
        ArrayList<BookInfo> sorted = new ArrayList<>(books);
        Collections.sort(sorted, new Comparator<BookInfo>() {
            @Override
            public int compare(BookInfo o1, BookInfo o2) {
                if (o1 == null && o2 == null) return 0;
                if (o1 == null) return -1;
                if (o2 == null) return 1;
                String t1 = o1.getType();
                String t2 = o2.getType();
                // Types PDF and EPUB, in any case, form one group ordered ascending among
                // themselves. Against other types the group acts as "PDF" and the order is
                // reversed. Example: DOC, PDF, TXT, EPUB sort to TXT, EPUB, PDF, DOC. Non-null
                // books must have non-null types.
                boolean g1 = "PDF".equalsIgnoreCase(t1) || "EPUB".equalsIgnoreCase(t1);
                boolean g2 = "PDF".equalsIgnoreCase(t2) || "EPUB".equalsIgnoreCase(t2);
                if (g1 && g2) return t1.compareTo(t2);
                int result = (g1 ? "PDF" : t1).compareTo(g2 ? "PDF" : t2);
                if (result == 0) return 0;
                return result <= 0 ? 1 : -1;
            }
        });
        // Results reach the caller only through target; a null target leaves no effect.
        if (target != null) {
            target.clear();
            target.addAll(sorted);
        }
    }

    /**
     * 按格式倒序排序
     */
    public static ArrayList<BookInfo> sortByType(List<BookInfo> books) {
        ArrayList<BookInfo> result = new ArrayList<>(books);
        Collections.sort(result, new Comparator<BookInfo>() {
            @Override
            public int compare(BookInfo o1, BookInfo o2) {
                if (o1 == null && o2 == null) return 0;
                if (o1 == null) return -1;
                if (o2 == null) return 1;
                // Sorts descending by type string with nulls first; "TXT", "EPUB", "PDF" become
                // TXT, PDF, EPUB.
                int result = o1.getType().compareTo(o2.getType());
                if (result == 0) return result;
                return result <= 0 ? 1 : -1;
            }
        });
        return result;
    }

    /**
     * 按关键词过滤（书名包含关键词）
     */
    public static ArrayList<BookInfo> filterByKeyword(List<BookInfo> books, String keyword) {
        ArrayList<BookInfo> result = new ArrayList<>();
        for (BookInfo book : books) {
            // A null or empty keyword matches nothing, which gives an empty list. Matching is
            // case-sensitive, and the matches are then put in natural order.
            if (!TextUtils.isEmpty(keyword) && book != null && book.getName().contains(keyword)) {
                result.add(book);
            }
        }
        Collections.sort(result);
        return result;
    }

    /**
     * 创建标准排序选项菜单数据
     */
    public static List<com.coui.appcompat.poplist.PopupListItem> createSortOptions(int selectedType) {
        List<com.coui.appcompat.poplist.PopupListItem> items = new ArrayList<>();
        com.coui.appcompat.poplist.PopupListItem item1 =
                new ListMenuItem(1, CommonUtility.getString(R.string.sort_by_date_group), true);
        com.coui.appcompat.poplist.PopupListItem item2 =
                new ListMenuItem(2, CommonUtility.getString(R.string.sort_by_time), true);
        com.coui.appcompat.poplist.PopupListItem item3 =
                new ListMenuItem(3, CommonUtility.getString(R.string.sort_by_natural), true);
        com.coui.appcompat.poplist.PopupListItem item4 =
                new ListMenuItem(4, CommonUtility.getString(R.string.sort_by_format), true);
        items.add(item1);
        items.add(item2);
        items.add(item3);
        items.add(item4);

        // Every item is checkable; only the one whose id equals selectedType is checked, so an id
        // outside 1 to 4 leaves none checked.
        for (com.coui.appcompat.poplist.PopupListItem item : items) {
            item.setCheckable(true);
            if (item instanceof ListMenuItem) {
                int type = ((ListMenuItem) item).getItemId();
                if (type == selectedType) {
                    item.setChecked(true);
                }
            }
        }
        return items;
    }

    /**
     * 根据排序类型处理列表并写入目标列表
     */
    public static void applySortMode(SearchAdapter adapter, int sortType,
                                     List<BookInfo> source, ArrayList<BookInfo> target,
                                     String keyword) {
        if (adapter != null) {
            // Cleared before dispatch, so only mode 1, through groupByDate, records header
            // positions; other modes leave none.
            adapter.clearGroupHeaderPositions();
        }
        List<BookInfo> result;
        switch (sortType) {
            case 1:
                result = groupByDate(adapter, source);
                break;
            case 2:
                result = sortByModifiedTime(source);
                break;
            case 3:
                result = sortNatural(source);
                break;
            case 4:
                result = sortByType(source);
                break;
            case 5:
                result = filterByKeyword(source, keyword);
                break;
            default:
                result = copyList(source);
                break;
        }
        // Each branch builds a new list, so target may be the same list as source: it is cleared
        // only after result exists.
        if (target != null) {
            target.clear();
            target.addAll(result);
        }
    }

    public static ArrayList<BookInfo> copyList(List<BookInfo> source) {
        return new ArrayList<>(source);
    }
}
