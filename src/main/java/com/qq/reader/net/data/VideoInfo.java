/*
 * Holds the data for one short video as a Serializable bean: identifiers, title, cover and play
 * URLs, size, durations, playback times, list position, book and chapter details, an optional
 * float bar, and flags marking special list rows. Nearly every member is a plain getter or setter
 * over its own field. The logic lives in three places. The float-bar accessors turn a missing
 * FloatBar into empty strings. The neighbor-position helpers derive the previous and next index
 * from position, using -1 when there is no neighbor. toString prints only a subset of the fields.
 */
package com.qq.reader.net.data;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.qq.reader.common.gsonbean.BaseGsonBean;

import java.io.Serializable;

/**
 * 短视频实体Bean
 */
public class VideoInfo implements Serializable
{

    /**
     * A text category, kept apart from the numeric categoryId; no method here derives either one
     * from the other.
     */
    private String category;
    private int id;
    private String vdid;
    private String vcid;
    private String videoTitle;
    private String coverUrl;
    /**
     * 视频简介
     */
    private String intro;
    private int height;
    private int width;
    /**
     * The list position; it starts at 0, for which getPrePosition returns -1 and getNextPosition
     * returns 1.
     */
    private int position = 0;
    /**
     * The neighbor ids are stored as given; the position helpers never read them, and nothing
     * keeps them consistent with position.
     */
    private String preVcid;
    private String nextVcid;
    private int totalCount;
    private int chargeType;
    private String playUrl;
    /**
     * Separate from durationWithMs: each has its own setter, and no conversion links the two.
     */
    private int duration;
    /**
     * time, currentTime and lastPlayTime are independent values; nothing in this class compares
     * them or updates one from another.
     */
    private long time;
    private long currentTime;
    private long lastPlayTime;
    /**
     * Starts at 1 unless the one-argument constructor or setPageType supplies another value.
     */
    private int pageType = 1;
    private long adPosition;
    private int statPosition;
    private boolean isSelected;

    private int labelStyle;

    private String deeplink;
    private String label;
    private int categoryId;   // 分类ID
    private String score;       // 评分
    private int gender;
    private int scheduleStatus;
    private String lastChapterId;    // 最新更新章节id
    private String lastChapterTitle; // 最新更新章节title
    private int vipChapter;

    private String chapterTitle;
    private int index;
    private int uuid;
    /**
     * The four row-kind flags are set one by one; nothing stops more than one from being true at
     * once.
     */
    private boolean isEmptyInfo;
    private boolean isCopyrightInfo;
    private boolean isMoreInfo;
    private boolean isTitleInfo;
    private boolean onShelf;
    private int durationWithMs;

    /**
     * No setter or constructor here assigns it, so it is null on any instance built by the
     * constructors shown; the float-bar accessors below handle that case.
     */
    private FloatBar floatBar;
    private String filingNumber;

    /**
     * A nested bean of public fields; its private constructor means only the enclosing class or
     * reflective tools can create it.
     */
    public static class FloatBar extends BaseGsonBean
    {
        public String floatBarText;
        public String floatBarUrl;
        public String floatRelatedBookId;

        private FloatBar()
        {
        }
    }

    /**
     * Returns "" only when floatBar itself is null; a bar whose text is null still yields null.
     */
    public String getReadBookBarText(){
        if(floatBar == null){
            return "";
        }
        return floatBar.floatBarText;
    }

    /**
     * Uses the same null handling as getReadBookBarText: "" for a missing bar, otherwise the raw
     * field, which may be null.
     */
    public String getReadBookBarUrl(){
        if(floatBar == null){
            return "";
        }
        return floatBar.floatBarUrl;
    }

    /**
     * Concatenating with "" means this never returns null: a missing bar gives "", and a bar with
     * a null id gives the string "null".
     */
    public String getReadBookId(){
        if(floatBar == null){
            return "";
        }
        return "" + floatBar.floatRelatedBookId;
    }

    /**
     * True only if the bar exists and both its text and URL are non-null and non-empty; the
     * related book id is not checked, so getReadBookId can still return "" or "null" when this is
     * true.
     */
    public boolean hasReadBookBar(){
        return floatBar != null && !TextUtils.isEmpty(floatBar.floatBarText)
            && !TextUtils.isEmpty(floatBar.floatBarUrl);
    }

    /**
     * Leaves pageType at 1 and position at 0; all other fields keep their Java defaults.
     */
    public VideoInfo()
    {

    }

    /**
     * Sets only pageType; every other field keeps its default.
     */
    public VideoInfo(int pageType)
    {
        this.pageType = pageType;
    }

    public long getAdPosition()
    {
        return adPosition;
    }


    public String getCategory()
    {
        return category;
    }

    public int getCategoryId()
    {
        return categoryId;
    }

    public String getChapterTitle()
    {
        return chapterTitle;
    }

    public int getChargeType()
    {
        return chargeType;
    }

    public String getCoverUrl()
    {
        return coverUrl;
    }

    public long getCurrentTime()
    {
        return currentTime;
    }

    public String getDeeplink()
    {
        return deeplink;
    }

    public int getDuration()
    {
        return duration;
    }

    public int getDurationWithMs()
    {
        return durationWithMs;
    }

    public String getFilingNumber()
    {
        return filingNumber;
    }

    public int getGender()
    {
        return gender;
    }

    public int getHeight()
    {
        return height;
    }

    public int getId()
    {
        return id;
    }

    public int getIndex()
    {
        return index;
    }

    public String getIntro()
    {
        return intro;
    }

    public String getLabel()
    {
        return label;
    }

    public int getLabelStyle()
    {
        return labelStyle;
    }

    public String getLastChapterId()
    {
        return lastChapterId;
    }

    public String getLastChapterTitle()
    {
        return lastChapterTitle;
    }

    public long getLastPlayTime()
    {
        return lastPlayTime;
    }

    /**
     * 获取 下个视频position
     * @return index
     */
    public int getNextPosition(){
        // A position of 0 or more gives position + 1, so 4 gives 5; a negative position gives -1.
        // totalCount is not consulted, so the result is never capped.
        int temp = getPosition();
        if(temp >= 0){
            return temp + 1;
        }else{
            return -1;
        }
    }

    public String getNextVcid()
    {
        return nextVcid;
    }

    public int getPageType()
    {
        return pageType;
    }

    public String getPlayUrl()
    {
        return playUrl;
    }

    /**
     * Both neighbor helpers read position through this getter, so a subclass override changes
     * their results too.
     */
    public int getPosition()
    {
        return position;
    }

    /**
     * 获取 前个视频position
     * @return index
     */
    public int getPrePosition(){
        // Only positions above 0 have a predecessor: 3 gives 2, while 0 or any negative value
        // gives -1, the same value getNextPosition uses for no neighbor.
        int temp = getPosition();
        if(temp > 0){
            return temp - 1;
        }else{
            return -1;
        }
    }

    public String getPreVcid()
    {
        return preVcid;
    }

    public int getScheduleStatus()
    {
        return scheduleStatus;
    }

    public String getScore()
    {
        return score;
    }

    public int getStatPosition()
    {
        return statPosition;
    }

    public long getTime()
    {
        return time;
    }

    public int getTotalCount()
    {
        return totalCount;
    }

    public int getUuid()
    {
        return uuid;
    }

    public String getVcid()
    {
        return vcid;
    }

    public String getVdid()
    {
        return vdid;
    }

    public String getVideoTitle()
    {
        return videoTitle;
    }

    public int getVipChapter()
    {
        return vipChapter;
    }

    public int getWidth()
    {
        return width;
    }

    public boolean isCopyrightInfo()
    {
        return isCopyrightInfo;
    }

    public boolean isEmptyInfo()
    {
        return isEmptyInfo;
    }

    public boolean isMoreInfo()
    {
        return isMoreInfo;
    }

    public boolean isOnShelf()
    {
        return onShelf;
    }

    public boolean isSelected()
    {
        return isSelected;
    }

    public boolean isTitleInfo()
    {
        return isTitleInfo;
    }

    public void setAdPosition(long adPosition)
    {
        this.adPosition = adPosition;
    }

    public void setCategory(String category)
    {
        this.category = category;
    }

    public void setCategoryId(int categoryId)
    {
        this.categoryId = categoryId;
    }

    public void setChapterTitle(String chapterTitle)
    {
        this.chapterTitle = chapterTitle;
    }

    public void setChargeType(int chargeType)
    {
        this.chargeType = chargeType;
    }

    /**
     * The boolean setters drop the is prefix of their field, so setCopyrightInfo writes
     * isCopyrightInfo; setEmptyInfo, setMoreInfo, setTitleInfo and setSelected follow the same
     * pattern.
     */
    public void setCopyrightInfo(boolean copyrightInfo)
    {
        isCopyrightInfo = copyrightInfo;
    }

    public void setCoverUrl(String coverUrl)
    {
        this.coverUrl = coverUrl;
    }

    public void setCurrentTime(long currentTime)
    {
        this.currentTime = currentTime;
    }

    public void setDeeplink(String deeplink)
    {
        this.deeplink = deeplink;
    }

    public void setDuration(int duration)
    {this.duration = duration;
    }

    public void setDurationWithMs(int durationWithMs)
    {
        this.durationWithMs = durationWithMs;
    }

    public void setEmptyInfo(boolean emptyInfo)
    {
        isEmptyInfo = emptyInfo;
    }

    public void setFilingNumber(String filingNumber)
    {
        this.filingNumber = filingNumber;
    }

    public void setGender(int gender)
    {
        this.gender = gender;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public void setIntro(String intro)
    {
        this.intro = intro;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public void setLabelStyle(int labelStyle)
    {
        this.labelStyle = labelStyle;
    }

    public void setLastChapterId(String lastChapterId)
    {
        this.lastChapterId = lastChapterId;
    }

    public void setLastChapterTitle(String lastChapterTitle)
    {
        this.lastChapterTitle = lastChapterTitle;
    }

    public void setLastPlayTime(long lastPlayTime)
    {
        this.lastPlayTime = lastPlayTime;
    }

    public void setMoreInfo(boolean moreInfo)
    {
        isMoreInfo = moreInfo;
    }

    public void setNextVcid(String nextVcid)
    {
        this.nextVcid = nextVcid;
    }

    public void setOnShelf(boolean onShelf)
    {
        this.onShelf = onShelf;
    }

    /**
     * Replaces any value given to the one-argument constructor.
     */
    public void setPageType(int pageType)
    {
        this.pageType = pageType;
    }

    public void setPlayUrl(String playUrl)
    {
        this.playUrl = playUrl;
    }

    /**
     * No range check is made: any negative value makes both neighbor helpers return -1.
     */
    public void setPosition(int position)
    {
        this.position = position;
    }

    public void setPreVcid(String preVcid)
    {
        this.preVcid = preVcid;
    }

    public void setScheduleStatus(int scheduleStatus)
    {
        this.scheduleStatus = scheduleStatus;
    }

    public void setScore(String score)
    {
        this.score = score;
    }

    public void setSelected(boolean selected)
    {
        isSelected = selected;
    }

    public void setStatPosition(int statPosition)
    {
        this.statPosition = statPosition;
    }

    public void setTime(long time)
    {
        this.time = time;
    }

    public void setTitleInfo(boolean titleInfo)
    {
        isTitleInfo = titleInfo;
    }

    public void setTotalCount(int totalCount)
    {
        this.totalCount = totalCount;
    }

    public void setUuid(int uuid)
    {
        this.uuid = uuid;
    }

    public void setVcid(String vcid)
    {
        this.vcid = vcid;
    }

    public void setVdid(String vdid)
    {
        this.vdid = vdid;
    }

    public void setVideoTitle(String videoTitle)
    {
        this.videoTitle = videoTitle;
    }

    public void setVipChapter(int vipChapter)
    {
        this.vipChapter = vipChapter;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    /**
     * Only part of the state is printed. id, categoryId, position, pageType, the time fields,
     * adPosition, statPosition, labelStyle, deeplink, durationWithMs, floatBar, filingNumber and
     * every flag except onShelf are left out, so instances that differ only in those fields print
     * the same text. gender, though an int, is quoted like the string fields, for example
     * gender='1'.
     */
    @NonNull
    @Override
    public String toString()
    {
        return "VideoInfo{" +
                "vdid='" + vdid + '\'' +
                ", videoTitle='" + videoTitle + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", intro='" + intro + '\'' +
                ", totalCount=" + totalCount +
                ", chargeType=" + chargeType +
                ", vipChapter=" + vipChapter +
                ", scheduleStatus=" + scheduleStatus +
                ", lastChapterId='" + lastChapterId + '\'' +
                ", lastChapterTitle='" + lastChapterTitle + '\'' +
                ", category='" + category + '\'' +
                ", onShelf=" + onShelf +
                ", label='" + label + '\'' +
                ", gender='" + gender + '\'' +
                ", score='" + score + '\'' +
                ", uuid=" + uuid +
                ", chapterTitle='" + chapterTitle + '\'' +
                ", index=" + index +
                ", duration=" + duration +
                ", height=" + height +
                ", width=" + width +
                ", vcid='" + vcid + '\'' +
                ", preVcid='" + preVcid + '\'' +
                ", nextVcid='" + nextVcid + '\'' +
                ", playUrl='" + playUrl + '\'' +
                '}';
    }
}
