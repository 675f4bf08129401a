/*
 * Flat response bean for the non-audio category page. Topicinfo, the three book category lists,
 * the audio list and the counts all sit at the top level rather than under a body.
 * NonAudioCategoryItemBuilder reads topicinfo's element types in order and looks up the matching
 * list here. A recmd element passes this whole bean to a FullSpanItem. The expiry time comes from
 * the field inherited from BaseRecmdResponseBean.
 */
package com.qq.reader.module.bookstore.bean;

import com.qq.reader.common.gsonbean.BaseGsonBean;

import java.util.List;

public class NativeNonAudioCategoryProviderResponseBean extends BaseRecmdResponseBean {

    private Topicinfo topicinfo;
    private List<Adv> ads2;
    private Count count;
    private List<AudioCategory> audioCategoryList;
    private List<BookCategory> publishCategoryList;
    private List<BookCategory> boyCategoryList;
    private List<BookCategory> girlCategoryList;
    private String jzweekstr;
    private boolean isLogin;
    private String channel;
    private String sid;
    private String code;

    public List<Adv> getAds2() {
        return ads2;
    }

    public List<AudioCategory> getAudioCategoryList() {
        return audioCategoryList;
    }

    /**
     * The boy, girl and publish lists have getters but no setters in this class.
     * getCategoryListByType chooses among them by element type.
     */
    public List<BookCategory> getBoyCategoryList() {
        return boyCategoryList;
    }

    public String getCode() {
        return code;
    }

    public Count getCount() {
        return count;
    }

    /**
     * Returns the inherited expireTime field directly, so unlike the beans with a nested body it
     * cannot fail on a missing body.
     */
    @Override
    public long getExpireTime() {
        return expireTime;
    }

    public List<BookCategory> getGirlCategoryList() {
        return girlCategoryList;
    }

    public List<BookCategory> getPublishCategoryList() {
        return publishCategoryList;
    }

    public Topicinfo getTopicinfo() {
        return topicinfo;
    }

    public void setAds2(List<Adv> ads2) {
        this.ads2 = ads2;
    }

    public void setAudioCategoryList(List<AudioCategory> audioCategoryList) {
        this.audioCategoryList = audioCategoryList;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCount(Count count) {
        this.count = count;
    }

    @Override
    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setTopicinfo(Topicinfo topicinfo) {
        this.topicinfo = topicinfo;
    }

    public static class Adv extends BaseGsonBean {

    }

    /**
     * The int fields are 0 until they are set.
     */
    public static class Count extends BaseGsonBean {

        public int bookCount;
        public int newBookCount;
        public int categoryFlag;


    }

    public static class Topicinfo extends BaseGsonBean {

        private List<Element> elements;

        public List<Element> getElements() {
            return elements;
        }

        /**
         * Joins element types with no separator, so count followed by line gives countline. A null
         * or empty list gives the text null.
         */
        @Override
        public String toString() {
            if (elements == null || elements.size() == 0) {
                return "null";
            }
            StringBuffer sb = new StringBuffer();
            for (Element element : elements) {
                sb.append(element.toString());
            }

            return sb.toString();
        }

        public void setElements(List<Element> elements) {
            this.elements = elements;
        }
    }

    /**
     * type selects a section in NonAudioCategoryItemBuilder, which requires it to be non-null.
     */
    public static class Element extends BaseGsonBean {

        public String type;

        @Override
        public String toString() {
            return type;
        }

    }
}
