/*
 * Response model for a feed video list: a code, a message and a body with items, a float ball
 * item, a paging flag, card points and a stream key. The expire time comes from the body whenever
 * a body is present.
 */
package com.qq.reader.module.bookstore.dataprovider.bean;

import com.qq.reader.common.gsonbean.BaseGsonBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;

import java.util.List;

public class ReadFeedVideoDataResBean  extends BaseProviderResponseBean {

    /**
     * Uses the body's expireTime whenever a body exists, even if that value is 0; with no body it
     * falls back to the parent's value. Example: a body with expireTime 0 returns 0, not the
     * parent's value.
     */
    @Override
    public long getExpireTime() {
        if (getData() == null) {
            return super.getExpireTime();
        }
        return getData().getExpireTime();

    }

    private int code;
    private ReadFeedVideoBodyBean data;
    private String message;

    public int getCode() {
        return code;
    }

    public ReadFeedVideoBodyBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(ReadFeedVideoBodyBean data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class ReadFeedVideoBodyBean extends BaseGsonBean {
        private long expireTime;
        /**
         * Starts as false, so a body built without that field reports no further page.
         */
        private boolean hasNext=false;
        /**
         * Package-private with no setter; it is filled from parsed data and read through
         * getDataItemList.
         */
        List<DataItemBean> dataItemList;
        private DataItemBean floatball;
        private int showCardPoints;
        private String infoStreamKey;

        public List<DataItemBean> getDataItemList() {
            return dataItemList;
        }

        public long getExpireTime() {
            return expireTime;
        }

        public DataItemBean getFloatBall() {
            return floatball;
        }

        public String getInfoStreamKey() {
            return infoStreamKey;
        }

        public int getShowCardPoints() {
            return showCardPoints;
        }

        public boolean isHasNext() {
            return hasNext;
        }

        public void setFloatBall(DataItemBean floatball) {
            this.floatball = floatball;
        }

        public void setShowCardPoints(int showCardPoints) {
            this.showCardPoints = showCardPoints;
        }

    }
}
