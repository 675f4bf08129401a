/*
 * Response model for the must-read info request: a code, a message and a body with the current
 * period, its start time, a history flag, display text and a reading preference.
 */
package com.qq.reader.module.bookstore.dataprovider.bean;

import com.qq.reader.common.gsonbean.BaseGsonBean;
import com.qq.reader.common.utils.CommonConfig;

public class ReadRequiredInfoResBean extends  BaseProviderResponseBean{

    private int code;
    private String message;
    private ReadRequiredInfoBodyBean body;

    public ReadRequiredInfoBodyBean getBody() {
        return body;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setBody(ReadRequiredInfoBodyBean body) {
        this.body = body;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class ReadRequiredInfoBodyBean extends BaseGsonBean {

        private String currentPeriod;
        /**
         * Has a getter but no setter in this class.
         */
        private long currentPeriodStartTime;
        private int showHistory;
        private String showText;
        /**
         * Starts from CommonConfig.getWebUserLike() when the body is constructed, so a response
         * without prefer keeps the stored preference.
         */
        private int prefer = CommonConfig.getWebUserLike();

        public String getCurrentPeriod() {
            return currentPeriod;
        }

        public long getCurrentPeriodStartTime() {
            return currentPeriodStartTime;
        }

        public int getPrefer() {
            return prefer;
        }

        public String getShowText() {
            return showText;
        }

        /**
         * Stored as an int: any positive value means true, while 0 or a negative value means
         * false.
         */
        public boolean isShowHistory() {
            return showHistory > 0;
        }

        public void setCurrentPeriod(String currentPeriod) {
            this.currentPeriod = currentPeriod;
        }

        public void setPrefer(int prefer) {
            this.prefer = prefer;
        }

        public void setShowHistory(int showHistory) {
            this.showHistory = showHistory;
        }

        public void setShowText(String showText) {
            this.showText = showText;
        }
    }
}
