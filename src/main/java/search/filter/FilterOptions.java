/*
 * Builds the groups of choices shown as search and category filters. Each get method returns a
 * fresh list of new FilterOption objects. The first entry in each list is the selected default or
 * catch-all choice. Labels come either from string resources resolved for Locale.CHINA or from
 * literals. Several builders drop entries on a restricted channel or change them with a
 * channel-page flag. addOptionGroups assembles these groups into a caller's list according to the
 * from key, and getFirstLabels reads back the first label of each non-empty group.
 */
package search.filter;

import android.text.TextUtils;

import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.search.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FilterOptions {
    /**
     * Unlike the other sort builders, this one ignores the restricted channel check, and four of
     * its five labels are literals rather than resources.
     */
    public static List<FilterOption> getSortOptions() {
        List<FilterOption> sortOptions = new ArrayList<>();
        sortOptions.add(new FilterOption(-1, CommonUtility.getLocaleString(BaseApplication.getInstance().getResources(), Locale.CHINA, R.string.sort_default), true));
        sortOptions.add(new FilterOption(11, "按播放", false));
        sortOptions.add(new FilterOption(10, "按畅销", false));
        sortOptions.add(new FilterOption(2, "按更新", false));
        sortOptions.add(new FilterOption(12, "按集数", false));
        return sortOptions;
    }

    /**
     * The default entry carries code 6 here rather than -1. On a restricted channel, codes 10 and
     * 3 are left out, so the list shrinks from five entries to three.
     */
    public static List<FilterOption> getCategorySortOptions() {
        List<FilterOption> sortOptions = new ArrayList<>();
        sortOptions.add(new FilterOption(6, CommonUtility.getLocaleString(BaseApplication.getInstance().getResources(), Locale.CHINA, R.string.sort_category_default), true));
        if (!ChannelChecker.isRestrictedChannel()) {
            sortOptions.add(new FilterOption(10, CommonUtility.getLocaleString(BaseApplication.getInstance().getResources(), Locale.CHINA, R.string.sort_by_sales), false));
        }
        sortOptions.add(new FilterOption(2, CommonUtility.getLocaleString(BaseApplication.getInstance().getResources(), Locale.CHINA, R.string.sort_by_update), false));
        sortOptions.add(new FilterOption(9, CommonUtility.getLocaleString(BaseApplication.getInstance().getResources(), Locale.CHINA, R.string.sort_by_score), false));
        if (!ChannelChecker.isRestrictedChannel()) {
            sortOptions.add(new FilterOption(3, CommonUtility.getLocaleString(BaseApplication.getInstance().getResources(), Locale.CHINA, R.string.sort_by_download), false));
        }

        return sortOptions;
    }

    /**
     * Same shape and channel rule as getCategorySortOptions, except that the default entry uses
     * code -1 and the sort_default resource.
     */
    public static List<FilterOption> getSearchSortOptions() {
        List<FilterOption> sortOptions = new ArrayList<>();
        sortOptions.add(new FilterOption(-1, CommonUtility.getLocaleString(BaseApplication.getInstance().getResources(), Locale.CHINA, R.string.sort_default), true));
        if (!ChannelChecker.isRestrictedChannel()) {
            sortOptions.add(new FilterOption(10, CommonUtility.getLocaleString(BaseApplication.getInstance().getResources(), Locale.CHINA, R.string.sort_by_sales), false));
        }
        sortOptions.add(new FilterOption(2, CommonUtility.getLocaleString(BaseApplication.getInstance().getResources(), Locale.CHINA, R.string.sort_by_update), false));
        sortOptions.add(new FilterOption(9, CommonUtility.getLocaleString(BaseApplication.getInstance().getResources(), Locale.CHINA, R.string.sort_by_score), false));

        if (!ChannelChecker.isRestrictedChannel()) {
            sortOptions.add(new FilterOption(3, CommonUtility.getLocaleString(BaseApplication.getInstance().getResources(), Locale.CHINA, R.string.sort_by_download), false));
        }

        return sortOptions;
    }


    /**
     * A channel page drops code 1, so true yields three entries (-1, 0, 6) and false yields four.
     */
    public static List<FilterOption> getScopeOptions(boolean isOnChannelPage) {
        List<FilterOption> scopeOptions = new ArrayList<>();
        scopeOptions.add(new FilterOption(-1, CommonUtility.getLocaleString(BaseApplication.getInstance().getResources(), Locale.CHINA, R.string.scope_all), true));
        scopeOptions.add(new FilterOption(0, CommonUtility.getLocaleString(BaseApplication.getInstance().getResources(), Locale.CHINA, R.string.scope_free), false));
        if (!isOnChannelPage) {
            scopeOptions.add(new FilterOption(1, CommonUtility.getLocaleString(BaseApplication.getInstance().getResources(), Locale.CHINA, R.string.scope_free_trial), false));
        }
        scopeOptions.add(new FilterOption(6, CommonUtility.getLocaleString(BaseApplication.getInstance().getResources(), Locale.CHINA, R.string.scope_buy_by_part), false));
        return scopeOptions;
    }

    /**
     * Both branches give four entries; the flag only picks which label resource code 2 shows.
     */
    public static List<FilterOption> getFormatOptions(boolean isOnChannelPage) {
        List<FilterOption> formatOptions = new ArrayList<>();
        formatOptions.add(new FilterOption(-1, CommonUtility.getLocaleString(BaseApplication.getInstance().getResources(), Locale.CHINA, R.string.format_all), true));
        formatOptions.add(new FilterOption(1, CommonUtility.getLocaleString(BaseApplication.getInstance().getResources(), Locale.CHINA, R.string.format_vip), false));
        formatOptions.add(new FilterOption(0, CommonUtility.getLocaleString(BaseApplication.getInstance().getResources(), Locale.CHINA, R.string.format_msg), false));
        if (isOnChannelPage) {
            formatOptions.add(new FilterOption(2, CommonUtility.getLocaleString(BaseApplication.getInstance().getResources(), Locale.CHINA, R.string.format_seq_channel), false));
        } else {
            formatOptions.add(new FilterOption(2, CommonUtility.getLocaleString(BaseApplication.getInstance().getResources(), Locale.CHINA, R.string.format_seq), false));
        }

        return formatOptions;
    }

    /**
     * Labels after the first are literals, so they do not go through the resource lookup.
     */
    public static List<FilterOption> getTimeRangeOptions() {
        List<FilterOption> timeRangeOptions = new ArrayList<>();
        timeRangeOptions.add(new FilterOption(-1, CommonUtility.getLocaleString(BaseApplication.getInstance().getResources(), Locale.CHINA, R.string.time_range_all), true));
        timeRangeOptions.add(new FilterOption(0, "3天内", false));
        timeRangeOptions.add(new FilterOption(1, "7天内", false));
        timeRangeOptions.add(new FilterOption(2, "15天内", false));
        timeRangeOptions.add(new FilterOption(3, "最近1月", false));
        return timeRangeOptions;
    }

    public static List<FilterOption> getCategoryOptions() {
        List<FilterOption> categoryOptions = new ArrayList<>();
        categoryOptions.add(new FilterOption(-1, CommonUtility.getLocaleString(BaseApplication.getInstance().getResources(), Locale.CHINA, R.string.category_all), true));
        categoryOptions.add(new FilterOption(11, CommonUtility.getLocaleString(BaseApplication.getInstance().getResources(), Locale.CHINA, R.string.category_cartoons), false));
        categoryOptions.add(new FilterOption(12, CommonUtility.getLocaleString(BaseApplication.getInstance().getResources(), Locale.CHINA, R.string.category_novels), false));
        categoryOptions.add(new FilterOption(3, CommonUtility.getLocaleString(BaseApplication.getInstance().getResources(), Locale.CHINA, R.string.category_knowledge), false));
        categoryOptions.add(new FilterOption(24, CommonUtility.getLocaleString(BaseApplication.getInstance().getResources(), Locale.CHINA, R.string.category_health), false));
        categoryOptions.add(new FilterOption(25, CommonUtility.getLocaleString(BaseApplication.getInstance().getResources(), Locale.CHINA, R.string.category_education), false));
        categoryOptions.add(new FilterOption(26, CommonUtility.getLocaleString(BaseApplication.getInstance().getResources(), Locale.CHINA, R.string.category_business), false));

        return categoryOptions;
    }

    /**
     * Returns null, not an empty list, for null or empty input. Inner lists must be non-null,
     * since size() is called on them directly. Groups that are empty, or whose first option is
     * null or has an empty label, are skipped, so result positions can drift from group positions.
     * For example, jump_from_audio_category on an unrestricted channel gives the groups sort,
     * format, scope, empty and time range, which yield four labels; the last label belongs to
     * group 4.
     */
    public static List<String> getFirstLabels(List<List<FilterOption>> filterOptions) {
        if (null == filterOptions || filterOptions.size() == 0) {
            return null;
        }

        List<String> firstLabels = new ArrayList<>();
        for (int i = 0; i < filterOptions.size(); ++i) {
            List<FilterOption> options = filterOptions.get(i);
            if (options.size() == 0) {
                continue;
            }

            FilterOption option = options.get(0);
            if (option == null || TextUtils.isEmpty(option.getLabel())) {
                continue;
            }

            firstLabels.add(option.getLabel());
        }

        return firstLabels;
    }

    /**
     * Sort groups go in at index 0, ahead of anything the caller already added, while the other
     * groups are appended. A null list is left alone. A from value matching none of the four keys
     * gets no sort group but still receives format, scope and category groups.
     */
    public static void addOptionGroups(List<List<FilterOption>> filterOptions, String from) {
        if (null == filterOptions) {
            return;
        }

        if (TextUtils.equals(from, "jump_from_native_book_and_audio_search")) {
            // Search over books and audio gets only the sort group and nothing else.
            filterOptions.add(0, getSortOptions());
            return;
        }

        if (TextUtils.equals(from, "jump_from_audio_category")) {
            filterOptions.add(0, getSortOptions());
            // Channel-page variants are used here: format shows the channel label for code 2, and
            // scope omits code 1.
            filterOptions.add(getFormatOptions(true));
            if (!ChannelChecker.isRestrictedChannel()) {
                filterOptions.add(getScopeOptions(true));
            }
            // An empty group takes a slot here; getFirstLabels skips it, so it contributes no
            // label.
            filterOptions.add(new ArrayList<>());
            filterOptions.add(getTimeRangeOptions());
            return;
        }

        // Worked example: classify_from_search on an unrestricted channel, starting from an empty
        // list, ends with five groups: search sort, format, scope, category and time range. On a
        // restricted channel scope is missing, giving four.
        if (TextUtils.equals(from, "classify_from_search")) {
            filterOptions.add(0, getSearchSortOptions());
        } else if (TextUtils.equals(from, "classify_from_category")) {
            filterOptions.add(0, getCategorySortOptions());
        }
        filterOptions.add(getFormatOptions(false));
        if (!ChannelChecker.isRestrictedChannel()) {
            filterOptions.add(getScopeOptions(false));
        }
        filterOptions.add(getCategoryOptions());
        if (TextUtils.equals(from, "classify_from_search")) {
            filterOptions.add(getTimeRangeOptions());
        }
        // classify_from_category ends with an empty group instead of the time range group, so on
        // an unrestricted channel it gives five groups with the last one empty.
        if (TextUtils.equals(from, "classify_from_category")) {
            filterOptions.add(new ArrayList<>()); // empty placeholder group
        }
    }
}
