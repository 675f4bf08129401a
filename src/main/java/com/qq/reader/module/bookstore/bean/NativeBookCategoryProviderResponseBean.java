/*
 * Response bean for the book category provider, with its fields held under body. Body also carries
 * the expiry time and recommendation list it inherits from BaseRecmdResponseBean, so the outer
 * getExpireTime and getRecmd forward to it and need it set. The element types in topicinfo drive
 * BookCategoryItemBuilder, and audioCategoryList supplies the entries for an audioCategoryList
 * element.
 */
package com.qq.reader.module.bookstore.bean;

import com.qq.reader.common.gsonbean.BaseGsonBean;

import java.util.List;

public class NativeBookCategoryProviderResponseBean extends BaseRecmdResponseBean {

    private Body body;
    private int code;
    private String message;

    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Throws NullPointerException if body was never set. It reads the expireTime field that Body
     * inherits.
     */
    @Override
    public long getExpireTime() {
        return body.expireTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns body's inherited recmd list instead of this object's own inherited one, and needs
     * body to be non-null.
     */
    @Override
    public List<BaseRecmdResponseBean.Recmd> getRecmd() {
        return body.recmd;
    }

    public static class Body extends BaseRecmdResponseBean {

        private Topicinfo topicinfo;
        private List<Adv> ads2;
        private Count count;
        private List<AudioCategory> audioCategoryList;

        public List<Adv> getAds2() {
            return ads2;
        }

        public List<AudioCategory> getAudioCategoryList() {
            return audioCategoryList;
        }

        public Count getCount() {
            return count;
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

        public void setCount(Count count) {
            this.count = count;
        }

        public void setTopicinfo(Topicinfo topicinfo) {
            this.topicinfo = topicinfo;
        }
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
         * Concatenates every element's type with no separator, so count followed by recmd prints
         * as countrecmd. A null or empty list prints the text null.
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
     * type names the section an element stands for, such as recmd or audioCategoryList. The
     * builders compare it case-insensitively.
     */
    public static class Element extends BaseGsonBean {

        public String type;

        @Override
        public String toString() {
            return type;
        }

    }
}
