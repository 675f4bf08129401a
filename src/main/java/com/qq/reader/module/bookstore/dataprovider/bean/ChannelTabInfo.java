/*
 * Describes one bookstore channel tab as parsed data and turns arrays of tabs into pager TabInfo
 * entries. convertViewPageTabInfo picks a fragment class for each tab's type and stores the tab
 * itself in that entry's extra map. When ChannelChecker.isHongxiu() is true it takes a separate
 * path that keeps only the first recommend tab. setTopBgColor reads the nested RecommendInfo color
 * list to fill the custom header color and mode, so it must run after isTopBgColorCustom and
 * recommendInfo are populated. ExcludeInfo and RecommendInfo are the nested title/content pair and
 * list holders it reads.
 */
package com.qq.reader.module.bookstore.dataprovider.bean;

import android.text.TextUtils;

import com.qq.reader.common.gsonbean.BaseGsonBean;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.module.bookstore.dataprovider.fragment.ReadRequiredProviderFragment;
import com.qq.reader.module.bookstore.dataprovider.fragment.ReaderChannelProviderFragment;
import com.qq.reader.module.bookstore.dataprovider.fragment.ReaderChannelShortVideoTabFragment;
import com.qq.reader.module.bookstore.dataprovider.fragment.ReaderChannelWebFragment;
import com.qq.reader.module.bookstore.dataprovider.fragment.ReaderMultiTabProviderFragment;
import com.qq.reader.module.bookstore.dataprovider.fragment.ReaderNewUserChannelWebFragment;
import com.qq.reader.module.bookstore.dataprovider.fragment.ReaderNewUserProviderFragment;
import com.qq.reader.module.bookstore.dataprovider.fragment.ReaderRecommendProviderFragment;
import com.qq.reader.module.bookstore.qweb.TabInfo;
import com.tencent.mars.xlog.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChannelTabInfo extends BaseGsonBean {

    public static final String TAG = "ChannelTabInfo";
    /**
     * 1:特殊推荐
     * 2：H5
     * 3：推荐书籍
     * 4：感兴趣的书
     */
    public static final int TAB_TYPE_SPECIAL_RECOMMEND = 1;
    /**
     * Shares the value 1 with TAB_TYPE_SPECIAL_RECOMMEND, so a type field of 1 cannot tell the two
     * apart; convertViewPageTabInfo sends such a tab to the default fragment.
     */
    public static final int TAB_TYPE_CHANNEL = 1;
    public static final int TAB_TYPE_H5 = 2;
    /**
     * Shares the value 2 with TAB_TYPE_H5, so convertViewPageTabInfo routes any tab of type 2 to
     * the web fragment.
     */
    public static final int TAB_TYPE_CUSTOM_TOPBG_RECOMMEND = 2;
    public static final int TAB_TYPE_RECOMMEND = 3;
    public static final int TAB_TYPE_INTEREST = 4;
    public static final int TAB_TYPE_FREE = 5;
    public static final int TAB_TYPE_MULTI = 6;
    public static final int TAB_TYPE_BOY = 7;
    public static final int TAB_TYPE_GIRL = 8;
    public static final int TAB_TYPE_PUBLISH = 9;
    public static final int TAB_TYPE_UGC_VIDEO = 11;
    public static final int TAB_TYPE_MUST_READ = 12;
    public static final int TAB_TYPE_NEW_USER = 13;
    public static final int TAB_TYPE_NEW_USER_H5 = 14;
    public static final int TAB_TYPE_FEED_VIDEO = 15;
    public static final int TAB_ID_RECOMMEND = 2157;
    /**
     * Types 100 and 101 have no case of their own in convertViewPageTabInfo and fall through to
     * the default fragment.
     */
    public static final int TAB_TYPE_TAG_TWO_PAGE = 100;
    public static final int TAB_TYPE_TAG_DYNAMIC = 101;

    /**
     * Key under which convertViewPageTabInfo stores the ChannelTabInfo itself in each TabInfo
     * extra map.
     */
    public static final String CHANNEL_TAB_INFO = "channel_tab_info";
    /**
     * Title that setTopBgColor matches, after trimming, to take the header color string from the
     * color list.
     */
    public static final String CUSTOM_TOPBG_COLOR = "headColor";
    /**
     * Title that setTopBgColor matches to read the color mode as an integer; it falls back to 1
     * when the content does not parse.
     */
    public static final String CUSTOM_TOPBG_COLOR_MODE = "colorMode";
    private int id;
    private String title;
    private String[] img;
    /**
     * Child tabs of the same type, exposed through getTabs.
     */
    private ChannelTabInfo[] tabs;
    private String url;
    private String color;
    private int type;
    private boolean defaultSelect;
    private int sex;
    private String userFree;
    private String bookId;

    private boolean twoPage = false;
    private long forceShowBeginTime;
    private long forceShowEndTime;
    private int transparency;
    private boolean isCustomTab = false;
    /**
     * Gate for setTopBgColor: when false, that method leaves topBgColor and topBgColorMode
     * untouched.
     */
    private boolean isTopBgColorCustom = false;
    /**
     * Set by setTopBgColor when a non-empty headColor entry is found; otherwise it keeps whatever
     * value it already had.
     */
    private String topBgColor;
    private int topBgColorMode;
    private int otherTransparency;
    private int weight;
    private boolean immersion;
    /**
     * Nested recommend data whose type 2 and color list drive setTopBgColor; null when absent.
     */
    private RecommendInfo recommendInfo = null;

    private String secondPage;
    private String extra;

    /**
     * Builds one TabInfo per tab in array order, choosing the fragment class from the tab's type.
     * UGC video tabs produce nothing, so the list can be shorter than the input. A null or empty
     * array logs an error and yields an empty list, never null. Example: types {3, 11, 2} yield
     * two entries, a recommend fragment and then a web fragment.
     */
    public static List<TabInfo> convertViewPageTabInfo(ChannelTabInfo[] tabInifos, String prePageId) {
        List<TabInfo> albumViewPageTabs = new ArrayList<>();
        if (tabInifos != null && tabInifos.length > 0) {
            // When this check is true, the whole array goes to the single-tab path and the switch
            // below is skipped.
            if (ChannelChecker.isHongxiu()) {
                return convertViewPageTabInfo4Hx(tabInifos, prePageId);
            }
            for (int i = 0; i < tabInifos.length; i++) {
                ChannelTabInfo info = tabInifos[i];
                // A fresh map per tab, so one tab's CHANNEL_TAB_INFO entry is never overwritten by
                // the next tab's put.
                HashMap<String, Object> extraMap = new HashMap<>();
                extraMap.put(CHANNEL_TAB_INFO, info);
                // The previous page id is added only when it is non-empty; otherwise the key is
                // absent rather than empty.
                if (!TextUtils.isEmpty(prePageId)) {
                    extraMap.put("URL_DATA_EXT", prePageId);
                }
                switch (info.type) {
                    case ChannelTabInfo.TAB_TYPE_H5:
                        albumViewPageTabs.add(new TabInfo(ReaderChannelWebFragment.class, info.url, info.title,
                                extraMap, true));
                        break;
                    // Free, boy and girl tabs share the recommend fragment with type 3.
                    case ChannelTabInfo.TAB_TYPE_RECOMMEND:
                    case ChannelTabInfo.TAB_TYPE_FREE:
                    case ChannelTabInfo.TAB_TYPE_BOY:
                    case ChannelTabInfo.TAB_TYPE_GIRL:
                        albumViewPageTabs.add(new TabInfo(ReaderRecommendProviderFragment.class, info.url, info.title,
                                extraMap, true));
                        break;
                    case ChannelTabInfo.TAB_TYPE_NEW_USER:
                        albumViewPageTabs.add(new TabInfo(ReaderNewUserProviderFragment.class, info.url, info.title,
                                extraMap, true));
                        break;
                    case ChannelTabInfo.TAB_TYPE_NEW_USER_H5:
                        albumViewPageTabs.add(new TabInfo(ReaderNewUserChannelWebFragment.class, info.url, info.title,
                                extraMap, true));
                        break;
                    case ChannelTabInfo.TAB_TYPE_MUST_READ:
                        // Only the must-read tab gets a "form" entry, and its value is an empty
                        // string.
                        extraMap.put("form", "");
                        albumViewPageTabs.add(new TabInfo(ReadRequiredProviderFragment.class, info.url, info.title,
                                extraMap, true));
                        break;
                    // Adds nothing; this is the only case that drops a tab.
                    case ChannelTabInfo.TAB_TYPE_UGC_VIDEO:
                        // UGC video tabs are skipped
                        break;
                    case ChannelTabInfo.TAB_TYPE_FEED_VIDEO:
                        albumViewPageTabs.add(
                                new TabInfo(ReaderChannelShortVideoTabFragment.class, info.url, info.title, extraMap, true)
                        );
                        break;
                    case ChannelTabInfo.TAB_TYPE_MULTI:
                        albumViewPageTabs.add(new TabInfo(ReaderMultiTabProviderFragment.class, info.url, info.title,
                                extraMap, true));
                        break;
                    // Catches types 1, 4, 9, 100 and 101 and any unknown value, all shown with the
                    // generic channel fragment.
                    default:
                        albumViewPageTabs.add(new TabInfo(ReaderChannelProviderFragment.class, info.url, info.title,
                                extraMap, true));
                        break;
                }

            }
            return albumViewPageTabs;
        }
        // Reached only for a null or empty array; an empty list is still returned, so callers need
        // no null check.
        Log.e(TAG, "convertViewPageTabInfo: tabInifos 数据为空");
        return albumViewPageTabs;
    }


    /**
     * Returns at most one entry: the first tab of type 3, wrapped in a recommend fragment with
     * only CHANNEL_TAB_INFO in its extras. The loop stops at that tab, and the list is empty when
     * no tab has type 3. Example: types {2, 3, 3} give one entry, for the first type-3 tab. The
     * array must be non-null because the loop reads it directly; convertViewPageTabInfo checks
     * this before calling.
     */
    public static List<TabInfo> convertViewPageTabInfo4Hx(ChannelTabInfo[] tabInifos, String prePageId) {
        List<TabInfo> albumViewPageTabs = new ArrayList<>();
        for (ChannelTabInfo info : tabInifos) {
            HashMap<String, Object> extraMap = new HashMap<>();
            if (ChannelTabInfo.TAB_TYPE_RECOMMEND == info.type) {
                extraMap.put(CHANNEL_TAB_INFO, info);
                albumViewPageTabs.add(new TabInfo(ReaderRecommendProviderFragment.class, info.url, info.title, extraMap, true));
                break;
            }
        }
        return albumViewPageTabs;
    }

    /**
     * Fills topBgColor and topBgColorMode from the tab's RecommendInfo color list, but only when
     * the tab is non-null, marked isTopBgColorCustom, and its RecommendInfo has type 2. Later
     * matching entries overwrite earlier ones, and empty content leaves the field unchanged.
     * Example: entries headColor="#FFFFFF" and colorMode="x" set topBgColor to "#FFFFFF", and
     * because "x" fails to parse, topBgColorMode becomes 1.
     */
    public static void setTopBgColor(ChannelTabInfo tabInfo) {
        if (tabInfo != null && tabInfo.isTopBgColorCustom) {
            RecommendInfo cRI = tabInfo.recommendInfo;
            if (cRI != null && cRI.getType() == 2) {
                // colorListOf returns a raw List, so this assignment is unchecked; a null list
                // skips the scan.
                List<ExcludeInfo> cols = RecommendInfo.colorListOf(cRI);
                if (cols != null) {
                    for (ExcludeInfo excl : cols) {
                        // Entries with a null or empty title are skipped before trim is called on
                        // them.
                        if (TextUtils.isEmpty(excl.getTitle())) {
                            continue;
                        }
                        if (excl.getTitle().trim().equals(CUSTOM_TOPBG_COLOR)) {
                            if (!TextUtils.isEmpty(excl.getContent())) {
                                tabInfo.topBgColor = excl.getContent();
                            }
                        } else if (excl.getTitle().trim().equals(CUSTOM_TOPBG_COLOR_MODE)) {
                            if (!TextUtils.isEmpty(excl.getContent())) {
                                try {
                                    // A parsed value is stored as it is, with no range check; only
                                    // a parse failure falls back to 1.
                                    tabInfo.topBgColorMode = Integer.parseInt(excl.getContent());
                                } catch (NumberFormatException ex) {
                                    tabInfo.topBgColorMode = 1;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public String getBookId() {
        return bookId;
    }

    public String getColor() {
        return color;
    }

    public String getExtra() {
        return extra;
    }

    public long getForceShowBeginTime() {
        return forceShowBeginTime;
    }

    public long getForceShowEndTime() {
        return forceShowEndTime;
    }

    public int getId() {
        return id;
    }

    public String[] getImg() {
        return img;
    }

    public int getOtherTransparency() {
        return otherTransparency;
    }

    public RecommendInfo getRecommendInfo() {
        return recommendInfo;
    }

    public String getSecondPage() {
        return secondPage;
    }

    public int getSex() {
        return sex;
    }

    public ChannelTabInfo[] getTabs() {
        return tabs;
    }

    public String getTitle() {
        return title;
    }

    public String getTopBgColor() {
        return topBgColor;
    }

    public int getTopBgColorMode() {
        return topBgColorMode;
    }

    public int getTransparency() {
        return transparency;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getUserFree() {
        return userFree;
    }

    public int getWeight() {
        return weight;
    }

    public boolean isCustomTab() {
        return isCustomTab;
    }

    public boolean isDefaultSelect() {
        return defaultSelect;
    }

    public boolean isImmersion() {
        return immersion;
    }

    public boolean isTopBgColorCustom() {
        return isTopBgColorCustom;
    }

    public boolean isTwoPage() {
        return twoPage;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setCustomTab(boolean customTab) {
        isCustomTab = customTab;
    }

    public void setDefaultSelect(boolean defaultSelect) {
        this.defaultSelect = defaultSelect;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setForceShowBeginTime(long forceShowBeginTime) {
        this.forceShowBeginTime = forceShowBeginTime;
    }

    public void setForceShowEndTime(long forceShowEndTime) {
        this.forceShowEndTime = forceShowEndTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImmersion(boolean immersion) {
        this.immersion = immersion;
    }

    public void setOtherTransparency(int otherTransparency) {
        this.otherTransparency = otherTransparency;
    }

    public void setSecondPage(String secondPage) {
        this.secondPage = secondPage;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setTabs(ChannelTabInfo[] tabs) {
        this.tabs = tabs;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopBgColorCustom(boolean topBgColorCustom) {
        isTopBgColorCustom = topBgColorCustom;
    }

    public void setTopBgColorMode(int topBgColorMode) {
        this.topBgColorMode = topBgColorMode;
    }

    public void setTransparency(int transparency) {
        this.transparency = transparency;
    }

    public void setTwoPage(boolean twoPage) {
        this.twoPage = twoPage;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserFree(String userFree) {
        this.userFree = userFree;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * A title/content pair with an id, a destination link and a resource address; setTopBgColor
     * treats title as a key and content as its value.
     */
    public static class ExcludeInfo implements Serializable {
        private String content;

        private String destUrl;

        private int id;

        private String resourceUrl;

        private String title;

        public String getContent() {
            return this.content;
        }

        public String getDestUrl() {
            return this.destUrl;
        }

        public int getId() {
            return this.id;
        }

        public String getResourceUrl() {
            return this.resourceUrl;
        }

        public String getTitle() {
            return this.title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setDestUrl(String destUrl) {
            this.destUrl = destUrl;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setResourceUrl(String resourceUrl) {
            this.resourceUrl = resourceUrl;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Groups three ExcludeInfo lists with a tip and two type codes, both of which default to 0;
     * setTopBgColor reads colorList only when type is 2.
     */
    public static class RecommendInfo implements Serializable {
        private List<ExcludeInfo> colorList;

        private List<ExcludeInfo> contentList;

        private List<ExcludeInfo> imgList;

        private int recommendType = 0;

        private String tip;

        private int type = 0;

        public RecommendInfo() {
        }

        /**
         * Static access to colorList as a raw List; rI must be non-null, which setTopBgColor
         * checks before calling.
         */
        public static List colorListOf(RecommendInfo rI) {
            return rI.colorList;
        }

        public List<ExcludeInfo> getColorList() {
            return this.colorList;
        }

        public List<ExcludeInfo> getContentList() {
            return this.contentList;
        }

        public List<ExcludeInfo> getImgList() {
            return this.imgList;
        }

        public int getRecommendType() {
            return this.recommendType;
        }

        public String getTip() {
            return this.tip;
        }

        public int getType() {
            return this.type;
        }

        public void setColorList(List<ExcludeInfo> colorList) {
            this.colorList = colorList;
        }

        public void setContentList(List<ExcludeInfo> contentList) {
            this.contentList = contentList;
        }

        public void setImgList(List<ExcludeInfo> imgList) {
            this.imgList = imgList;
        }

        public void setRecommendType(int recommendType) {
            this.recommendType = recommendType;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
