/*
 * Gson-mapped response for the native book category provider: a code, a message and a Body
 * carrying audio categories, ads, counts, an expiry time, recommendations and a topic layout.
 * AudioCategoryConverter walks the Topicinfo elements and, for each audioCategoryList element,
 * turns Body.audioCategoryList into cards. Topicinfo and Element override toString to print the
 * layout's type sequence.
 */
package com.qq.reader.audiobook.home.bean;

import com.qq.reader.common.gsonbean.BaseGsonBean;
import com.qq.reader.module.bookstore.dataprovider.bean.BaseProviderResponseBean;

import java.util.List;

public class NativeBookCategoryProviderResponseBean extends BaseProviderResponseBean {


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

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class Body extends BaseGsonBean {


        private List<AudioCategory> audioCategoryList;
        /**
         * Adv declares no fields, so each ad object maps to an empty instance.
         */
        private List<Adv> ads2;
        private Count count;

        public void setExpireTime(long expireTime) {
            this.expireTime = expireTime;
        }

        /**
         * Left at 0 when the JSON omits it.
         */
        private long expireTime;
        private List<Recmd> recmd;
        private Topicinfo topicinfo;

        public List<AudioCategory> getAudioCategoryList() {
            return audioCategoryList;
        }

        public void setAudioCategoryList(List<AudioCategory> audioCategoryList) {
            this.audioCategoryList = audioCategoryList;
        }

        public List<Adv> getAds2() {
            return ads2;
        }

        public void setAds2(List<Adv> ads2) {
            this.ads2 = ads2;
        }

        public Count getCount() {
            return count;
        }

        public void setCount(Count count) {
            this.count = count;
        }

        public long getExpireTime() {
            return expireTime;
        }

        public List<Recmd> getRecmd() {
            return recmd;
        }

        public void setRecmd(List<Recmd> recmd) {
            this.recmd = recmd;
        }

        public Topicinfo getTopicinfo() {
            return topicinfo;
        }

        public void setTopicinfo(Topicinfo topicinfo) {
            this.topicinfo = topicinfo;
        }
    }

    public static class Adv extends BaseGsonBean {

    }

    /**
     * Public fields read directly by callers; Gson fills them by name, and long id stays 0 when
     * absent.
     */
    public static class Recmd extends BaseGsonBean {

        public long id;
        public String image;
        public String qurl;
        public String title;
        public String type;
    }

    public static class Topicinfo extends BaseGsonBean {
        private List<Element> elements;

        public List<Element> getElements() {
            return elements;
        }

        public void setElements(List<Element> elements) {
            this.elements = elements;
        }

        @Override
        public String toString() {
            // A null or empty element list prints as the text "null".
            if (elements == null || elements.size() == 0) {
                return "null";
            }
            // Element types are joined with no separator. For example, two audioCategoryList
            // elements give "audioCategoryListaudioCategoryList", and an element with a null type
            // appends "null".
            StringBuffer sb = new StringBuffer();
            for (Element element : elements) {
                sb.append(element.toString());
            }
            return sb.toString();
        }
    }

    public static class Element extends BaseGsonBean {

        public String type;

        @Override
        public String toString() {
            // Returns the raw type, which is null when the JSON omits it.
            return type;
        }
    }

    /**
     * All three counts default to 0 when their keys are absent.
     */
    public static class Count extends BaseGsonBean {

        public int bookCount;
        public int categoryFlag;
        public int newBookCount;
    }
}
