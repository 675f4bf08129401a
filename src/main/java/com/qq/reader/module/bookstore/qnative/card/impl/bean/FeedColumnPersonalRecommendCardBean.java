/*
 * Carries a style number and a list of content entries, each with an action id, a catename, a list
 * of bids strings and a bookNum count. bookNum is stored separately from the bids list, and
 * nothing here keeps the two in step; all fields start null or 0 until their setters run.
 */
package com.qq.reader.module.bookstore.qnative.card.impl.bean;

import com.qq.reader.common.gsonbean.BaseGsonBean;

import java.util.List;

public class FeedColumnPersonalRecommendCardBean extends BaseGsonBean {

    private int style;
    private List<ContentEntity> content;

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public List<ContentEntity> getContent() {
        return content;
    }

    public void setContent(List<ContentEntity> content) {
        this.content = content;
    }

    /**
     * ContentEntity is an inner, non-static class, so creating one outside this class needs an
     * enclosing FeedColumnPersonalRecommendCardBean instance.
     */
    public class ContentEntity extends BaseGsonBean {

        private int actionId;
        private String catename;
        private List<String> bids;
        private int bookNum;

        public int getActionId() {
            return actionId;
        }

        public void setActionId(int actionId) {
            this.actionId = actionId;
        }

        public String getCatename() {
            return catename;
        }

        public void setCatename(String catename) {
            this.catename = catename;
        }

        public List<String> getBids() {
            return bids;
        }

        public void setBids(List<String> bids) {
            this.bids = bids;
        }

        public int getBookNum() {
            return bookNum;
        }

        public void setBookNum(int bookNum) {
            this.bookNum = bookNum;
        }
    }
}
