/*
 * Filters bookshelf marks by four string-coded criteria, where -1 means off: finish state,
 * discount, update age and read progress. filterMarks maps the caller's positions 0 to 3 onto keys
 * 1 to 4 and keeps each mark that matchesAllFilters accepts. That method checks keys 1 to 4 in
 * order, stops at the first failure, and hands each key to its own matches method.
 */
package com.qq.reader.utils;

import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.DateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookFilterUtils {
    public final static String[] DEFAULT_FILTERS = {"-1", "-1", "-1", "-1"};

    /**
     * 判断是否有激活的筛选
     */
    public static boolean hasActiveFilter(String[] filters) {
        if(filters == null || filters.length == 0) {
            return false;
        }
        // Arrays.equals also compares length, so a shorter all-off array such as {-1, -1} still
        // counts as active.
        return !Arrays.equals(DEFAULT_FILTERS, filters);
    }

    public static String formatReadTime(long lastReadTime) {
        if (lastReadTime <= 0) {
            return "未读";
        }
        return DateUtil.formatTime(lastReadTime);
    }

    /**
     * Answers whether a started mark is fully read (isRead true) or not (isRead false). A mark
     * that is neither flagged read nor has a nonzero start point fails both. Marks of types other
     * than 1 and 2 never count as fully read.
     */
    public static boolean matchesReadState(Mark bItem, boolean isRead, int coverCount) {
        boolean flag;
        if (!(bItem.isRead() || bItem.getStartPoint() != 0)) {
            return false;
        }
        // Type 2 is complete when coverCount equals the total chapter count, e.g. 120 of 120 with
        // start point 3.
        boolean hasReadFlag = coverCount == bItem.getTotalChapterCount() && bItem.getStartPoint() != 0;
        if (bItem.getType() == 2) {
            flag = hasReadFlag;
        } else {
            flag = false;
        }
        if (bItem.getType() == 1) {
            // Type 1 counts percent strings starting with 99. or 100, so 99.5% is complete and
            // 45.0% is not.
            if (bItem.getPercentStr().startsWith("99.") || bItem.getPercentStr().startsWith("100")) {
                hasReadFlag = true;
            } else {
                hasReadFlag = false;
            }
            if (bItem.getBookPath() == null || !bItem.getBookPath().endsWith(".pdf")) {
                flag = hasReadFlag;
            } else {
                // A PDF is complete only when the percent string equals the page label built from
                // its file length, e.g. 250 gives 第250页.
                flag = ("第" + bItem.getFileLength() + "页").equals(bItem.getPercentStr());
            }
        }
        if (isRead) {
            return flag;
        }
        return !flag;
    }

    /**
     * 判断单本书是否符合所有筛选条件
     */
    public static boolean matchesAllFilters(Mark bookItem, Map<Integer, String> params) {
        boolean matches = true;
        // Seconds since the epoch, the unit compared with getLastUpdateTime. All four keys must be
        // present, since a missing one is null and equals would throw.
        long nowTime = System.currentTimeMillis() / 1000;
        String finishType = params.get(1);
        String updateTimeType = params.get(3);
        String discountTypeFilter = params.get(2);
        String readProgressFilter = params.get(4);
        if (!finishType.equals("-1")) {
            matches = matchesFinishType(bookItem, finishType);
        }
        if (matches && !discountTypeFilter.equals("-1")) {
            matches = matchesDiscountType(bookItem, discountTypeFilter);
        }
        if (matches && !updateTimeType.equals("-1")) {
            matches = matchesUpdateTimeType(bookItem, updateTimeType, (int) nowTime);
        }
        if (matches && !readProgressFilter.equals("-1")) {
            matches = matchesReadProgressType(bookItem, readProgressFilter);
        }
        return matches;
    }

    /**
     * 判断书籍是否符合指定的阅读进度筛选条件
     */
    public static boolean matchesReadProgressType(Mark bookItem, String readProgressFilter) {
        // The current chapter id stands in for the chapter count that matchesReadState compares
        // with the total for type 2 marks. Unknown codes fail.
        int curChapterId = bookItem.getCurChapterId();
        switch (readProgressFilter) {
            case "0": // 未读
                return !bookItem.isRead() && bookItem.getStartPoint() == 0 && bookItem.getCurChapterId() <= 1;
            case "1": // 在读
                return matchesReadState(bookItem, false, curChapterId);
            case "2": // 已读
                return matchesReadState(bookItem, true, curChapterId);
            default:
                return false;
        }
    }

    /**
     * 判断书籍是否符合完结类型条件
     */
    public static boolean matchesFinishType(Mark bItem, String finishType) {
        // Code 2 selects type 1 marks whatever their finish state, and codes 1 and 0 apply only to
        // other types. Unknown codes fail.
        if (finishType.equals("2")) {
            return bItem.getType() == 1;
        } else if (finishType.equals("1")) { // 已完结
            return bItem.getType() != 1 && bItem.isFinished();
        } else if (finishType.equals("0")) { // 连载中
            return !bItem.isFinished() && bItem.getType() != 1;
        }
        return false;
    }

    /**
     * 判断书籍是否符合折扣类型条件
     */
    public static boolean matchesDiscountType(Mark bItem, String discountFilter) {
        // Code 0 also admits limit-free and type 1 marks. Code 1 and any other code fail, as do
        // zero or negative discounts under code 2.
        int discountValue = bItem.getDiscount();
        switch (discountFilter) {
            case "0": // 限免
                return discountValue == 0 || bItem.isLimitFree() || bItem.getType() == 1;
            case "2": // 折扣
                return discountValue > 0;
            default:
                return false;
        }
    }

    /**
     * 判断书籍是否符合更新时间过滤条件
     */
    public static boolean matchesUpdateTimeType(Mark bItem, String updateType, int nowTime) {
        int updateInterval = 0;
        switch (updateType) {
            case "0": // 3日内
                updateInterval = 3 * 24 * 3600;
                break;
            case "1": // 7日内
                updateInterval = 7 * 24 * 3600;
                break;
            case "2": // 15日内
                updateInterval = 15 * 24 * 3600;
                break;
            case "3": // 30日内
                updateInterval = 30 * 24 * 3600;
                break;
        }
        // Unknown codes leave the interval at 0 and pass every mark.
        if (updateInterval == 0) {
            return true;
        }
        // The comparison is strict: code 1 is 604800 s, so a mark updated exactly that long ago
        // fails.
        return (nowTime - bItem.getLastUpdateTime()) < updateInterval;
    }

    /**
     * Null marks, null filters or an empty filter array return the input unchanged. Example: {0,
     * -1, 1, 2} keeps ongoing non-type-1 marks updated within 7 days that are fully read. A fifth
     * element would fill key 5, which nothing reads.
     */
    public static Mark[] filterMarks(Mark[] mMarksArray, String[] mFilterTypes) {
        if (mMarksArray == null || mFilterTypes == null || mFilterTypes.length == 0) {
            return mMarksArray;
        }
        List<Mark> mMarksList = new ArrayList<>(Arrays.asList(mMarksArray));
        Map<Integer, String> params = new HashMap<>();
        int idx = 1;
        params.put(2, "-1");
        params.put(3, "-1");
        params.put(4, "-1");
        for (int i = 0; i < mFilterTypes.length; i++) {
            params.put(idx++, mFilterTypes[i]);
        }
        // Walks backward so removals do not shift marks not yet visited. The result is a new array
        // in the original order.
        for (int j = mMarksList.size() - 1; j >= 0; j--) {
            Mark mark = mMarksList.get(j);
            if (!matchesAllFilters(mark, params)) {
                mMarksList.remove(mark);
            }
        }
        mMarksArray = mMarksList.toArray(new Mark[0]);
        return mMarksArray;
    }
}
