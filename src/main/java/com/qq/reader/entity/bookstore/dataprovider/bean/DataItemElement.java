/*
 * Holds one book store item as a flat bean of strings, ints and nested beans, read and written
 * through plain getters and setters. Identity rests on id alone: equals and hashCode both use it,
 * so two items with the same id match in sets and map keys whatever else they hold. A few methods
 * derive display text: the static getListenerCount overloads shorten a count with 万 for ten
 * thousands, getListenCount applies that to the stored listenCount, and getDisplayTag picks the
 * first named Tag. Items nest through rankInfos, where each DataItemRankInfosBean keeps its own
 * element list.
 */
package com.qq.reader.entity.bookstore.dataprovider.bean;

import android.text.TextUtils;

import com.qq.reader.adv.ExtJson;
import com.qq.reader.common.gsonbean.BaseGsonBean;
import com.tencent.mars.xlog.Log;

import java.util.Arrays;
import java.util.List;

public class DataItemElement extends BaseGsonBean {

    /**
     * isXmly() 用来判断的 cpid
     */
    public static final String XMLY_CPID = "2000000804";

    /**
     * Sole input to equals and hashCode; changing it while the item is in a HashSet or used as a
     * HashMap key leaves it filed under the old hash.
     */
    private long id;
    private int type;
    private int nodeId;
    private String subTitleName;
    private String title;
    private String content;
    private String qurl;
    private int site;
    /**
     * getImg and setImg hand over this same array reference with no copy, so a caller's later
     * edits to the array show up here.
     */
    private String[] img;
    private String author;
    private String score;
    private String category;
    /**
     * lable, label, lableId, lableUrl and labelName are separate fields with separate accessors; a
     * value set on one is never seen through another.
     */
    private String lable;
    private String finished;
    private String wordCount;
    private String readingNum;
    /**
     * Kept as raw text; setListenCount stores it as given and only getListenCount formats it on
     * read.
     */
    private String listenCount;
    private String count;
    private String describe;  // 描述
    private String coverUrl; // 封面
    private String tags;    // 标签
    /**
     * Matched exactly against XMLY_CPID by isXmly.
     */
    private String cpid;
    private StatParam statParams;

    private String readingNumLabel;
    private String label;
    private String bids;
    private String price;
    private ExtJson bannerSet;
    private String scoreLabel;

    private int categoryId;
    private String customizedLabel;

    private String lableUrl;
    private int lableId;
    private String labelName;
    private String pushName;

    private String hotValue;
    private String hotUnit;

    private int totalCount;

    private int itemSex;

    private int isGift;

    private long countDown;
    private String publishTime;
    private String discountPrice;
    private String originalPrice;
    private int index;
    /**
     * Read through isAward() and written through setAward(boolean).
     */
    private boolean isAward;
    private String onShelf;

    private int bookType;
    private String playUrl;

    private int receiveDiscount;

    private String deeplink;
    private String algInfoId;
    private String cpAdid;
    private String columnId;
    private String videoTitle;

    //开始时间
    private long peakStartTime;
    //结束时间
    private long peakEndTime;

    /**
     * Parses s as a decimal int and formats it with the int overload. Null or empty input returns
     * "" without logging; text parseInt rejects, such as "12.5" or a number past
     * Integer.MAX_VALUE, is logged and also yields "".
     */
    public static String getListenerCount(String s) {
        if(TextUtils.isEmpty(s)){
            return "";
        }
        try {
            return getListenerCount(Integer.parseInt(s));
        } catch (Exception e) {
            Log.e("ConvertUtil", "err "+e.getMessage());
        }
        return "";
    }

    // 一万及以上以“万”为单位显示，一百万以下保留一位小数
    public static String getListenerCount(int count) {
        StringBuilder sb = new StringBuilder();
        // Below ten thousand the number prints as is, negatives included, e.g. 9999 gives "9999".
        if (count < 10000) {
            sb.append(count).append("");
        } else if (count < 1000000) {
            // Rounds to the nearest thousand and splits it into whole and tenth digits of 万: 12345
            // gives (12345 + 500) / 1000 = 12, printed "1.2万"; 99960 gives 100, printed "10.0万",
            // so a trailing .0 is kept.
            int tenths = (count + 500) / 1000;
            sb.append(tenths / 10).append(".").append(tenths % 10).append("万");
        } else {
            // Rounds to the nearest 万 with no decimal: 1234567 gives (1234567 + 5000) / 10000 =
            // 123, printed "123万". Near the split, 999600 above prints "100.0万" while 1000000 here
            // prints "100万".
            sb.append((count + 5000) / 10000).append("万");
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object obj) {
        // Only ids are compared, so items that differ in every other field still count as equal;
        // objects of other types go to the superclass check.
        if (obj instanceof DataItemElement) {
            return this.id == ((DataItemElement) obj).id;
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Folds the high and low 32 bits of id, the same value Long.hashCode(id) gives, so equal
        // ids always hash alike.
        return (int) (id ^ (id >>> 32));
    }

    /**
     * Name and id pair scanned by getDisplayTag; both fields start as null.
     */
    public static class Tag extends BaseGsonBean {
        String tagId;
        String tagName;

        public String getTagId() {
            return tagId;
        }

        public String getTagName() {
            return tagName;
        }

        public void setTagId(String tagId) {
            this.tagId = tagId;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }
    }

    /**
     * Scans tag in list order and returns the first tagName that is neither null nor empty, e.g.
     * names "", null, "A", "B" give "A". A null or empty list, or one with no usable name, gives
     * null.
     */
    public String getDisplayTag() {
        String result = null;
        if (tag==null || tag.size()==0) {
            return result;
        }
        for (Tag t: tag) {
            if (TextUtils.isEmpty(t.tagName)) {
                continue;
            }
            result = t.getTagName();
            break;
        }
        return result;
    }

    /**
     * Formats listenCount with the int overload, e.g. "25000" gives (25000 + 500) / 1000 = 25,
     * printed "2.5万". Unlike the String overload, a null, empty or non-numeric value is logged at
     * debug level and returned unchanged, so the result can be null or the raw text.
     */
    public String getListenCount() {
        try {
            return this.getListenerCount(Integer.parseInt(this.listenCount));
        } catch (Exception e) {
            Log.d("DateItemEle", " parse listen count err "+listenCount);
        }
        return listenCount;
    }

    public boolean isXmly() {
        // Calling equals on the constant keeps a null cpid from throwing and returns false for it.
        return XMLY_CPID.equals(cpid);
    }

    /**
     * Ordered list scanned by getDisplayTag; it may hold Tags without a name, which that method
     * skips.
     */
    private List<Tag> tag;

    private String percent;

    private int labelStyle;

    private String categoryName;

    private String intro;

    /**
     * Nested rank groups, each holding its own DataItemElement list, so one item can carry further
     * items.
     */
    private List<DataItemRankInfosBean> rankInfos;

    private String subCategory;

    private String vdid;

    public String getAlgInfoId() {
        return algInfoId;
    }

    public String getAuthor() {
        return author;
    }

    public ExtJson getBannerSet() {
        return bannerSet;
    }

    public String getBids() {
        return bids;
    }

    public int getBookType() {
        return bookType;
    }

    public String getCategory() {
        return category;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getColumnId() {
        return columnId;
    }

    public String getContent() {
        return content;
    }

    public String getCount() {
        return count;
    }

    public long getCountDown() {
        return countDown;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getCpAdid() {
        return cpAdid;
    }

    public String getCpid() {
        return cpid;
    }

    public String getCustomizedLabel() {
        return customizedLabel;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getDescribe() {
        return describe;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public String getFinished() {
        return finished;
    }

    public String getHotUnit() {
        return hotUnit;
    }

    public String getHotValue() {
        return hotValue;
    }

    public long getId() {
        return id;
    }

    public String[] getImg() {
        return img;
    }

    public int getIndex() {
        return index;
    }

    public String getIntro() {
        return intro;
    }

    public int getIsGift() {
        return isGift;
    }

    public int getItemSex() {
        return itemSex;
    }

    public String getLabel() {
        return label;
    }

    public String getLabelName() {
        return labelName;
    }

    public int getLabelStyle() {
        return labelStyle;
    }

    public String getLable() {
        return lable;
    }

    public int getLableId() {
        return lableId;
    }

    public String getLableUrl() {
        return lableUrl;
    }

    public int getNodeId() {
        return nodeId;
    }

    public String getOnShelf() {
        return onShelf;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public long getPeakEndTime() {
        return peakEndTime;
    }

    public long getPeakStartTime() {
        return peakStartTime;
    }

    public String getPercent() {
        return percent;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getPrice() {
        return price;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getPushName() {
        return pushName;
    }

    public String getQurl() {
        return qurl;
    }

    /**
     * Returns the stored list itself, which may be null; nothing here creates it, unlike
     * DataItemRankInfosBean.getElements.
     */
    public List<DataItemRankInfosBean> getRankInfos() {
        return rankInfos;
    }

    /**
     * Returned as stored; unlike listenCount, no 万 formatting is applied.
     */
    public String getReadingNum() {
        return readingNum;
    }

    public String getReadingNumLabel() {
        return readingNumLabel;
    }

    public int getReceiveDiscount() {
        return receiveDiscount;
    }

    public String getScore() {
        return score;
    }

    public String getScoreLabel() {
        return scoreLabel;
    }

    public int getSite() {
        return site;
    }

    public StatParam getStatParams() {
        return statParams;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public String getSubTitleName() {
        return subTitleName;
    }

    /**
     * Returns the live list, possibly null, so edits through it change what getDisplayTag picks;
     * getDisplayTag is the null-safe way to read a name.
     */
    public List<Tag> getTag() {
        return tag;
    }

    public String getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getType() {
        return type;
    }

    public String getVdid() {
        return vdid;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public String getWordCount() {
        return wordCount;
    }

    public boolean isAward() {
        return isAward;
    }

    public void setAlgInfoId(String algInfoId) {
        this.algInfoId = algInfoId;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAward(boolean award) {
        isAward = award;
    }

    public void setBannerSet(ExtJson bannerSet) {
        this.bannerSet = bannerSet;
    }

    public void setBids(String bids) {
        this.bids = bids;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setCountDown(long countDown) {
        this.countDown = countDown;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setCpAdid(String cpAdid) {
        this.cpAdid = cpAdid;
    }

    /**
     * isXmly reads cpid on every call, so it always reflects the latest value set here.
     */
    public void setCpid(String cpid) {
        this.cpid = cpid;
    }

    public void setCustomizedLabel(String customizedLabel) {
        this.customizedLabel = customizedLabel;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setFinished(String finished) {
        this.finished = finished;
    }

    public void setHotUnit(String hotUnit) {
        this.hotUnit = hotUnit;
    }

    public void setHotValue(String hotValue) {
        this.hotValue = hotValue;
    }

    /**
     * Alters equality and hash at once; set it before the item goes into a hash-based collection.
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * Keeps the caller's array; a null array later prints as null in toString.
     */
    public void setImg(String[] img) {
        this.img = img;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setIsGift(int isGift) {
        this.isGift = isGift;
    }

    public void setItemSex(int itemSex) {
        this.itemSex = itemSex;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public void setLabelStyle(int labelStyle) {
        this.labelStyle = labelStyle;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public void setLableId(int lableId) {
        this.lableId = lableId;
    }

    public void setLableUrl(String lableUrl) {
        this.lableUrl = lableUrl;
    }

    /**
     * Takes raw text such as "25000" with no number check; formatting waits for getListenCount.
     */
    public void setListenCount(String listenCount) {
        this.listenCount = listenCount;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    public void setOnShelf(String onShelf) {
        this.onShelf = onShelf;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setPeakEndTime(long peakEndTime) {
        this.peakEndTime = peakEndTime;
    }

    public void setPeakStartTime(long peakStartTime) {
        this.peakStartTime = peakStartTime;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setPushName(String pushName) {
        this.pushName = pushName;
    }

    public void setQurl(String qurl) {
        this.qurl = qurl;
    }

    public void setRankInfos(List<DataItemRankInfosBean> rankInfos) {
        this.rankInfos = rankInfos;
    }

    public void setReadingNum(String readingNum) {
        this.readingNum = readingNum;
    }

    public void setReadingNumLabel(String readingNumLabel) {
        this.readingNumLabel = readingNumLabel;
    }

    public void setReceiveDiscount(int receiveDiscount) {
        this.receiveDiscount = receiveDiscount;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setScoreLabel(String scoreLabel) {
        this.scoreLabel = scoreLabel;
    }

    public void setSite(int site) {
        this.site = site;
    }

    public void setStatParams(StatParam statParams) {
        this.statParams = statParams;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public void setSubTitleName(String subTitleName) {
        this.subTitleName = subTitleName;
    }

    /**
     * A new list changes what getDisplayTag returns; null makes it return null.
     */
    public void setTag(List<Tag> tag) {
        this.tag = tag;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVdid(String vdid) {
        this.vdid = vdid;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public void setWordCount(String wordCount) {
        this.wordCount = wordCount;
    }

    @Override
    public String toString() {
        // Covers only part of the fields: nodeId, cpid, tag, rankInfos and many others never
        // appear here. img prints its elements through Arrays.toString, or null, and nested
        // bannerSet and statParams print through their own toString.
        return "DataItemElement{" +
                "id=" + id +
                ", type=" + type +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", qurl='" + qurl + '\'' +
                ", img=" + Arrays.toString(img) +
                ", author='" + author + '\'' +
                ", score='" + score + '\'' +
                ", category='" + category + '\'' +
                ", lable='" + lable + '\'' +
                ", finished='" + finished + '\'' +
                ", wordCount='" + wordCount + '\'' +
                ", readingNum='" + readingNum + '\'' +
                ", listenCount='" + listenCount + '\'' +
                ", count='" + count + '\'' +
                ", isGift=" + isGift +
                ", hotValue='" + hotValue + '\'' +
                ", hotUnit='" + hotUnit + '\'' +
                ", itemSex=" + itemSex +
                ", lableUrl='" + lableUrl + '\'' +
                ", lableId=" + lableId +
                ", labelName='" + labelName + '\'' +
                ", publishTime='" + publishTime + '\'' +
                ", price='" + price + '\'' +
                ", bids='" + bids + '\'' +
                ", bannerSet=" + bannerSet +
                ", discountPrice='" + discountPrice + '\'' +
                ", originalPrice='" + originalPrice + '\'' +
                ", statParams=" + statParams +
                ", percent='" + percent + '\'' +
                ", columnId='" + columnId + '\'' +
                ", algInfoId='" + algInfoId + '\'' +
                ", site='" + site + '\'' +
                '}';
    }
}
