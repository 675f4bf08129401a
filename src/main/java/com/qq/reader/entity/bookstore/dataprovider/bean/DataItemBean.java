/*
 * Holds the settings for one data item as a plain mutable bean, and nests three smaller beans: a
 * user VIP record, a VIP config with three slots, and the label/desc/title record those slots use.
 * Each field is private and read or written through its own getter and setter, with no checks or
 * side effects, so a field's value is whatever was last stored. The only derived output is
 * getTransferParamMap, which copies the id and nodeId into a new map. toString prints a chosen
 * subset of the fields for logging.
 */
package com.qq.reader.entity.bookstore.dataprovider.bean;

import com.qq.reader.common.gsonbean.BaseGsonBean;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A field with no initializer starts at the Java default (0, false or null). Only bookType,
 * nodeId, pageIndex, columnSize and ifShowListenCount are set by initializers, and those values
 * hold until a constructor or setter replaces them.
 */
public class DataItemBean extends BaseGsonBean {

    /**
     * Leaves every field at its initializer or Java default: bookType 1, pageIndex 1,
     * ifShowListenCount true, nodeId 0, columnSize 0, and every object or array field null.
     */
    public DataItemBean() {
    }

    /**
     * Does not touch nodeId, so it keeps its initializer value of 0. An item built this way
     * reports column_node_id as 0 in getTransferParamMap until setNodeId is called.
     */
    public DataItemBean(int id, int category, int type, int style) {
        this.id = id;
        this.category = category;
        this.type = type;
        this.style = style;
    }

    /**
     * Field initializers run before this body, so the nodeId passed here replaces the default 0.
     * All five parameters are ints, so swapping two arguments (for example nodeId and category)
     * still compiles and silently stores the wrong values.
     */
    public DataItemBean(int id, int nodeId, int category, int type, int style) {
        this.id = id;
        this.nodeId = nodeId;
        this.category = category;
        this.type = type;
        this.style = style;
    }

    /**
     * Builds a new HashMap on every call and autoboxes the two ints to Integer. For example, with
     * id 7 and nodeId 3 it returns {column_node_id=3, column_id=7}. The map is a snapshot, so a
     * later setId or setNodeId does not change a map already returned, and edits to the map do not
     * reach the bean. HashMap does not keep insertion order, so code must look values up by key
     * rather than rely on iteration order.
     */
    public Map<String, Object> getTransferParamMap() {
        Map<String, Object> transferParamMap = new HashMap<String, Object>();
        transferParamMap.put("column_node_id", nodeId);
        transferParamMap.put("column_id", id);
        return transferParamMap;
    }

    private int id;
    private int category;
    private int type;
    private int style;
    /**
     * Starts at 1, not 0, so an item that is never given a bookType reads back 1.
     */
    private int bookType = 1;

    private String title;
    private boolean ifShowCorner;
    private boolean ifShowPrice;
    private boolean ifShowBtn;
    private String intro;
    /**
     * Array fields such as this one, titleIcon and img are stored and returned as the same array
     * object, with no copy made in either direction.
     */
    private String[] contentIcon;
    private String contentColor;
    private int contentOpacity;

    /**
     * Two accessor pairs share this one field: getMore/setMore and
     * getDataItemMore/setDataItemMore. A value set through either pair is seen by both getters.
     */
    private DataItemMore more;
    private List<DataItemElement> elements;
    private List<DataItemRankInfosBean> rankInfos;
    private String[] titleIcon;
    private String titleColor;

    /**
     * Starts at 0, and only the five-argument constructor or setNodeId changes it.
     * getTransferParamMap sends this value as column_node_id.
     */
    private int nodeId = 0;
    private String pageId;
    private String bgUrl;
    /**
     * Starts at 1, not 0, so an item whose pageIndex is never set reads back 1.
     */
    private int pageIndex = 1;
    private int pageSize;
    private ExtMap variableExtMap;

    private boolean displayContent;
    private String[] img;
    private UserVipInfo userVipInfo;
    private long endTime;
    private StatParam statParams;
    private List<DataItemColumnInfosBean> bookColumnsInfos;
    private int bookSort;
    private int categoryId;
    private int nNum;
    /**
     * Starts at 0. pageSize has no initializer and also defaults to 0.
     */
    private int columnSize = 0;
    private int channelType;
    private boolean loadMore;

    private int receiveStatus;
    /**
     * Starts at true, unlike every other boolean field here, so it stays true unless it is set to
     * false explicitly.
     */
    private boolean ifShowListenCount = true;
    private boolean presentationH5;
    private int presentationTime;
    private long parentNodeId;
    private long lastTime;
    private int recommendFlag;

    private int sex;

    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isIfShowCorner() {
        return ifShowCorner;
    }

    public void setIfShowCorner(boolean ifShowCorner) {
        this.ifShowCorner = ifShowCorner;
    }

    public boolean isIfShowPrice() {
        return ifShowPrice;
    }

    public void setIfShowPrice(boolean ifShowPrice) {
        this.ifShowPrice = ifShowPrice;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public boolean isIfShowBtn() {
        return ifShowBtn;
    }

    public void setIfShowBtn(boolean ifShowBtn) {
        this.ifShowBtn = ifShowBtn;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    /**
     * Returns the stored array itself, so writing to an element of the returned array changes what
     * this bean holds.
     */
    public String[] getContentIcon() {
        return contentIcon;
    }

    /**
     * Keeps a reference to the caller's array, so later changes the caller makes to that array
     * also show up here.
     */
    public void setContentIcon(String[] contentIcon) {
        this.contentIcon = contentIcon;
    }

    public String getContentColor() {
        return contentColor;
    }

    public void setContentColor(String contentColor) {
        this.contentColor = contentColor;
    }

    public int getContentOpacity() {
        return contentOpacity;
    }

    public void setContentOpacity(int contentOpacity) {
        this.contentOpacity = contentOpacity;
    }

    public DataItemMore getMore() {
        return more;
    }

    public void setMore(DataItemMore more) {
        this.more = more;
    }

    /**
     * Returns the stored list reference. Adding or removing elements through it changes the bean's
     * list, and the result is null if no list was ever set.
     */
    public List<DataItemElement> getElements() {
        return elements;
    }

    public void setElements(List<DataItemElement> elements) {
        this.elements = elements;
    }

    public List<DataItemRankInfosBean> getRankInfos() {
        return rankInfos;
    }

    public void setRankInfos(List<DataItemRankInfosBean> rankInfos) {
        this.rankInfos = rankInfos;
    }

    public String[] getTitleIcon() {
        return titleIcon;
    }

    public void setTitleIcon(String[] titleIcon) {
        this.titleIcon = titleIcon;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public boolean isDisplayContent() {
        return displayContent;
    }

    public void setDisplayContent(boolean displayContent) {
        this.displayContent = displayContent;
    }

    public String[] getImg() {
        return img;
    }

    public void setImg(String[] img) {
        this.img = img;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public UserVipInfo getUserVipInfo() {
        return userVipInfo;
    }

    public void setUserVipInfo(UserVipInfo userVipInfo) {
        this.userVipInfo = userVipInfo;
    }

    /**
     * Reads the same field as getMore. It exists as a second name only, with no separate storage
     * behind it.
     */
    public DataItemMore getDataItemMore() {
        return more;
    }

    /**
     * Writes the same field as setMore, replacing whatever value was stored there through either
     * setter.
     */
    public void setDataItemMore(DataItemMore more) {
        this.more = more;
    }

    public StatParam getStatParams() {
        return statParams;
    }

    public void setStatParams(StatParam statParams) {
        this.statParams = statParams;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public int getBookSort() {
        return bookSort;
    }

    public void setBookSort(int bookSort) {
        this.bookSort = bookSort;
    }

    public List<DataItemColumnInfosBean> getBookColumnsInfos() {
        return bookColumnsInfos;
    }

    public void setBookColumnsInfos(
            List<DataItemColumnInfosBean> bookColumnsInfos) {
        this.bookColumnsInfos = bookColumnsInfos;
    }

    /**
     * The accessor names keep the field's lowercase-n prefix exactly as declared, so the pair is
     * getnNum/setnNum, not getNNum/setNNum.
     */
    public int getnNum() {
        return nNum;
    }

    public void setnNum(int nNum) {
        this.nNum = nNum;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public int getReceiveStatus() {
        return receiveStatus;
    }

    public void setReceiveStatus(int receiveStatus) {
        this.receiveStatus = receiveStatus;
    }

    public int getNodeId() {
        return nodeId;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    public boolean isIfShowListenCount() {
        return ifShowListenCount;
    }

    public void setIfShowListenCount(boolean ifShowListenCount) {
        this.ifShowListenCount = ifShowListenCount;
    }

    public boolean isPresentationH5() {
        return presentationH5;
    }

    public void setPresentationH5(boolean presentationH5) {
        this.presentationH5 = presentationH5;
    }

    public int getPresentationTime() {
        return presentationTime;
    }

    public void setPresentationTime(int presentationTime) {
        this.presentationTime = presentationTime;
    }

    public ExtMap getVariableExtMap() {
        return this.variableExtMap;
    }

    /**
     * The parameter is named extMap but is assigned straight to variableExtMap. This pair is the
     * only way to read or write that field.
     */
    public void setVariableExtMap(ExtMap extMap) {
        this.variableExtMap = extMap;
    }


    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }


    public int getColumnSize() {
        return columnSize;
    }

    public void setColumnSize(int columnSize) {
        this.columnSize = columnSize;
    }

    public int getRecommendFlag() {
        return recommendFlag;
    }

    public void setRecommendFlag(int recommendFlag) {
        this.recommendFlag = recommendFlag;
    }

    public long getParentNodeId() {
        return parentNodeId;
    }

    public void setParentNodeId(long parentNodeId) {
        this.parentNodeId = parentNodeId;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    /**
     * Prints only some of the fields. nodeId, pageId, bgUrl, pageIndex, pageSize, variableExtMap,
     * displayContent, bookColumnsInfos, categoryId, columnSize, loadMore, receiveStatus, the
     * presentation fields, parentNodeId, lastTime, recommendFlag and sex are left out, so two
     * items differing only in those fields print the same.
     */
    @Override
    public String toString() {
        // Arrays.toString prints an array's elements, or "null" for a null array. Concatenating
        // the array directly would print only its type and hash code. String fields are wrapped in
        // single quotes, so a null title prints as 'null'. Nested beans and lists print through
        // their own toString.
        return "DataItemBean{" +
                "id=" + id +
                ", category=" + category +
                ", type=" + type +
                ", style=" + style +
                ", bookType=" + bookType +
                ", title='" + title + '\'' +
                ", ifShowCorner=" + ifShowCorner +
                ", ifShowPrice=" + ifShowPrice +
                ", ifShowBtn=" + ifShowBtn +
                ", intro='" + intro + '\'' +
                ", contentIcon=" + Arrays.toString(contentIcon) +
                ", contentColor='" + contentColor + '\'' +
                ", contentOpacity=" + contentOpacity +
                ", more=" + more +
                ", elements=" + elements +
                ", rankInfos=" + rankInfos +
                ", titleIcon=" + Arrays.toString(titleIcon) +
                ", titleColor='" + titleColor + '\'' +
                ", endTime=" + endTime +
                ", img=" + Arrays.toString(img) +
                ", userVipInfo=" + userVipInfo +
                ", statParams=" + statParams +
                ", bookSort=" + bookSort +
                ", nNum=" + nNum +
                ", channelType=" + channelType +
                ", ifShowListenCount=" + ifShowListenCount +
                '}';
    }


    /**
     * A static nested class, so it holds no link to an enclosing DataItemBean. Unlike its sibling
     * nested classes it does not extend BaseGsonBean, and every field starts at its Java default
     * until a setter runs.
     */
    public static class UserVipInfo {

        private String config;
        private int couponCount;
        private String couponDesc;
        private int prefer;
        private int redBagsCount;
        private String redBagsDesc;
        private boolean getCoupon;
        private boolean showCoupon;
        private boolean showRedBags;
        private boolean newVip;

        public String getConfig() {
            return config;
        }

        public int getCouponCount() {
            return couponCount;
        }

        public String getCouponDesc() {
            return couponDesc;
        }

        public int getPrefer() {
            return prefer;
        }

        public int getRedBagsCount() {
            return redBagsCount;
        }

        public String getRedBagsDesc() {
            return redBagsDesc;
        }

        /**
         * This boolean getter and getShowRedBags use the "get" prefix, while isNewVip and
         * isGetCoupon use "is". Any code that finds properties by accessor naming must allow for
         * both forms.
         */
        public boolean getShowCoupon() {
            return showCoupon;
        }

        public boolean getShowRedBags() {
            return showRedBags;
        }

        public void setConfig(String config) {
            this.config = config;
        }

        public void setCouponCount(int couponCount) {
            this.couponCount = couponCount;
        }

        public void setCouponDesc(String couponDesc) {
            this.couponDesc = couponDesc;
        }

        public void setPrefer(int prefer) {
            this.prefer = prefer;
        }

        public void setRedBagsCount(int redBagsCount) {
            this.redBagsCount = redBagsCount;
        }

        public void setRedBagsDesc(String redBagsDesc) {
            this.redBagsDesc = redBagsDesc;
        }

        public void setShowCoupon(boolean showCoupon) {
            this.showCoupon = showCoupon;
        }

        public void setShowRedBags(boolean showRedBags) {
            this.showRedBags = showRedBags;
        }

        public boolean isNewVip() {
            return newVip;
        }

        public void setNewVip(boolean newVip) {
            this.newVip = newVip;
        }

        /**
         * The field itself is named getCoupon, so its boolean accessors are isGetCoupon and
         * setGetCoupon, and getGetCoupon does not exist.
         */
        public boolean isGetCoupon() {
            return getCoupon;
        }

        public void setGetCoupon(boolean getCoupon) {
            this.getCoupon = getCoupon;
        }

        /**
         * Prints only prefer, so two records that differ in coupon, red-bag or VIP flags print the
         * same.
         */
        @Override
        public String toString() {
            return "UserVipInfo{" +
                    "prefer=" + prefer +
                    '}';
        }
    }

    /**
     * Holds three slots of the same type, each independent and null until its own setter is
     * called. Code reading one slot must handle null for that slot regardless of the others.
     */
    public static class VipConfig extends BaseGsonBean {
        private VipConfigBean commonCharge;
        private VipConfigBean firstCharge;
        private VipConfigBean specialDiscount;

        public VipConfigBean getCommonCharge() {
            return commonCharge;
        }

        public VipConfigBean getFirstCharge() {
            return firstCharge;
        }

        public VipConfigBean getSpecialDiscount() {
            return specialDiscount;
        }

        public void setCommonCharge(VipConfigBean commonCharge) {
            this.commonCharge = commonCharge;
        }

        public void setFirstCharge(VipConfigBean firstCharge) {
            this.firstCharge = firstCharge;
        }

        public void setSpecialDiscount(VipConfigBean specialDiscount) {
            this.specialDiscount = specialDiscount;
        }
    }

    /**
     * Holds three text values, each null until set, with plain accessors and no checks on the
     * stored values.
     */
    public static class VipConfigBean extends BaseGsonBean {
        private String btnLabel;
        private String desc;
        private String title;

        public String getBtnLabel() {
            return btnLabel;
        }

        public String getDesc() {
            return desc;
        }

        public String getTitle() {
            return title;
        }

        public void setBtnLabel(String btnLabel) {
            this.btnLabel = btnLabel;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
