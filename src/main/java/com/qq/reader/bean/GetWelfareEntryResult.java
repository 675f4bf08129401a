/*
 * Holds a response describing two entries, floatingBall and readPay, each with a show flag, node
 * id, title, img, url and totalShowCount. The outer object carries code, msg and isLogin plus the
 * EntryData wrapper, so callers reach an entry through getData() and then getFloatingBall() or
 * getReadPay(). Fields never set keep Java defaults of 0, false or null, so data and both entries
 * must be null-checked before use.
 */
package com.qq.reader.bean;

import com.qq.reader.common.gsonbean.BaseGsonBean;

/**
 * 入口ResultBean
 */

public class GetWelfareEntryResult extends BaseGsonBean {
    private int code;
    private String msg;
    private int isLogin;
    private EntryData data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getIsLogin() {
        return isLogin;
    }

    public EntryData getData() {
        return data;
    }

    /**
     * Unlike the outer class, both nested beans expose setters, so an entry's values can be
     * changed after the object is built.
     */
    public static class EntryData extends BaseGsonBean {
        private EntryInfoBean floatingBall;
        private EntryInfoBean readPay;

        public EntryInfoBean getFloatingBall() {
            return floatingBall;
        }

        public EntryInfoBean getReadPay() {
            return readPay;
        }

        public void setFloatingBall(EntryInfoBean floatingBall) {
            this.floatingBall = floatingBall;
        }

        public void setReadPay(EntryInfoBean readPay) {
            this.readPay = readPay;
        }
    }


    public static class EntryInfoBean extends BaseGsonBean {
        private boolean show;
        private int nodeId;
        private String title;
        private String img;
        private String url;
        /**
         * Stays 0 when never set, as nodeId does, while show stays false.
         */
        private int totalShowCount;

        public boolean isShow() {
            return show;
        }

        public int getNodeId() {
            return nodeId;
        }

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }

        public int getTotalShowCount() {
            return totalShowCount;
        }

        public void setShow(boolean show) {
            this.show = show;
        }

        public void setNodeId(int nodeId) {
            this.nodeId = nodeId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTotalShowCount(int totalShowCount) {
            this.totalShowCount = totalShowCount;
        }
    }
}
