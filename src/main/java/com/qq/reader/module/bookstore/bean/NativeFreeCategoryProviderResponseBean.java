/*
 * Response for the free category page, read by FreeCategoryItemBuilder. The body holds topicinfo,
 * whose element types decide which sections are built, along with a single categoryList of
 * BookCategory entries and an expiry time. The expiry time is a field declared on the body itself,
 * not inherited. Unlike NativeBookCategoryProviderResponseBean, code is a String here.
 */
package com.qq.reader.module.bookstore.bean;

import com.qq.reader.common.gsonbean.BaseGsonBean;
import com.qq.reader.module.bookstore.dataprovider.bean.BaseProviderResponseBean;

import java.util.List;

public class NativeFreeCategoryProviderResponseBean extends BaseProviderResponseBean {

    private Body body;
    private String code;
    private String message;

    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Forwards to body's own expireTime field, so body must be non-null or this throws
     * NullPointerException.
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
     * categoryList is the only list of entries. FreeCategoryItemBuilder returns it for every
     * categoryList element, whatever the type string says.
     */
    public static class Body extends BaseGsonBean {

        private Topicinfo topicinfo;
        public long expireTime;

        private List<BookCategory> categoryList;

        public List<BookCategory> getCategoryList() {
            return categoryList;
        }

        public void setCategoryList(List<BookCategory> categoryList) {
            this.categoryList = categoryList;
        }

        public Topicinfo getTopicinfo() {
            return topicinfo;
        }

        public void setTopicinfo(Topicinfo topicinfo) {
            this.topicinfo = topicinfo;
        }

        public long getExpireTime() {
            return expireTime;
        }

        public void setExpireTime(long expireTime) {
            this.expireTime = expireTime;
        }
    }

    public static class Topicinfo extends BaseGsonBean {

        private List<Element> elements;

        public List<Element> getElements() {
            return elements;
        }

        /**
         * Concatenates element types with no separator, and a null or empty list gives the text
         * null.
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
     * The builder matches type case-insensitively against categoryList and ignores any other
     * value.
     */
    public static class Element extends BaseGsonBean {

        public String type;

        @Override
        public String toString() {
            return type;
        }

    }
}
