/*
 * Response model for the must-read update check: a code, a message and a body with a popup
 * picture, the updated period, the server and update times, and an update flag.
 */
package com.qq.reader.module.bookstore.dataprovider.bean;

import com.qq.reader.common.gsonbean.BaseGsonBean;

public class ReadRequiredUpdateBean extends BaseProviderResponseBean{

    private int code;
    private String message;
    private ReadRequiredUpdateBodyBean body;

    public ReadRequiredUpdateBodyBean getBody() {
        return body;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setBody(ReadRequiredUpdateBodyBean body) {
        this.body = body;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static  class ReadRequiredUpdateBodyBean extends BaseGsonBean{

        private String popPicture;
        /**
         * updatePeriod is a String, like the period in the info response and unlike the int in the
         * rank response.
         */
        private String updatePeriod;
        private long serverTime;
        private long updateTime;
        private int hasUpdate;

        public String getPopPicture() {
            return popPicture;
        }

        public long getServerTime() {
            return serverTime;
        }

        public String getUpdatePeriod() {
            return updatePeriod;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        /**
         * Returns the raw int flag despite its boolean-style name, so callers must compare it as a
         * number; 0 is its default.
         */
        public int isHasUpdate() {
            return hasUpdate;
        }

        public void setHasUpdate(int hasUpdate) {
            this.hasUpdate = hasUpdate;
        }

        public void setPopPicture(String popPicture) {
            this.popPicture = popPicture;
        }

        public void setServerTime(long serverTime) {
            this.serverTime = serverTime;
        }

        public void setUpdatePeriod(String updatePeriod) {
            this.updatePeriod = updatePeriod;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }
    }
}
