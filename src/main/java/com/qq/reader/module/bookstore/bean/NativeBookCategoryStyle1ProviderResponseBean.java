/*
 * Response beans for two-level category pages. A ChannelBean holds a list of CategoryBean groups,
 * and each group holds a list of CategoryElement leaves with a tag id, title, image and book
 * count. The payload may arrive under either body or data. getBody prefers body and falls back to
 * data, so callers read one accessor whichever key was filled.
 * NativeBookCategoryStyle2ProviderResponseBean reuses CategoryBean for its single-group payload.
 */
package com.qq.reader.module.bookstore.bean;

import com.qq.reader.common.gsonbean.BaseGsonBean;
import com.qq.reader.module.bookstore.dataprovider.bean.BaseProviderResponseBean;

import java.util.List;

public class NativeBookCategoryStyle1ProviderResponseBean extends BaseProviderResponseBean {

    private ChannelBean data;
    private ChannelBean body;
    private int code;
    private String message;

    /**
     * Returns body when it is present and data otherwise, and data may also be null. For example,
     * a payload that carries only data returns that data.
     */
    public ChannelBean getBody() {
        if (body != null) {
            return body;
        }
        return getData();
    }

    public void setBody(ChannelBean body) {
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ChannelBean getData() {
        return data;
    }

    /**
     * Returns this so construction can be chained, unlike the void setters.
     */
    public NativeBookCategoryStyle1ProviderResponseBean setData(ChannelBean data) {
        this.data = data;
        return this;
    }

    public String getMessage() {
        return message;
    }

    /**
     * One group in the channel: its own tag id, title and image, plus the leaves listed under it.
     */
    public static class CategoryBean extends BaseGsonBean {

        private String tagId;
        private String title;
        private String img;
        private List<CategoryElement> elements;

        public String getImg() {
            return img;
        }

        public List<CategoryElement> getElements() {
            return elements;
        }

        public String getTagId() {
            return tagId;
        }

        public String getTitle() {
            return title;
        }

        public void setElements(List<CategoryElement> elements) {
            this.elements = elements;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setTagId(String tagId) {
            this.tagId = tagId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Joins each leaf's toString with no separator, and a null or empty list gives the text
         * null. CategoryElement defines no toString of its own, so the output depends on what its
         * superclass provides.
         */
        @Override
        public String toString() {
            if (elements == null || elements.size() == 0) {
                return "null";
            }

            final StringBuilder builder = new StringBuilder();
            for (CategoryElement elementBean : elements) {
                builder.append(elementBean.toString());
            }
            return builder.toString();
        }
    }

    /**
     * Top level of the tree. Its elements are CategoryBean groups, not leaves.
     */
    public static class ChannelBean extends BaseGsonBean {

        private String tagId;
        private String title;
        private String img;

        private List<CategoryBean> elements;

        public List<CategoryBean> getElements() {
            return elements;
        }

        public String getImg() {
            return img;
        }

        public String getTagId() {
            return tagId;
        }

        public String getTitle() {
            return title;
        }

        public void setElements(List<CategoryBean> elements) {
            this.elements = elements;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setTagId(String tagId) {
            this.tagId = tagId;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Leaf entry. bookCount is a String, not a number, so any arithmetic needs parsing first. The
     * fields are public and also have accessors.
     */
    public static class CategoryElement extends BaseGsonBean {

        public String tagId;
        public String bookCount;
        public String img;
        public String title;

        public String getBookCount() {
            return bookCount;
        }

        public String getTagId() {
            return tagId;
        }

        public String getTitle() {
            return title;
        }

        public void setBookCount(String bookCount) {
            this.bookCount = bookCount;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setTagId(String tagId) {
            this.tagId = tagId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImg() {
            return img;
        }
    }
}
