package com.qq.reader.module.readpage;

import com.qq.reader.bookhandle.online.ReadOnlineResult;

public class PageStatusManager {
    public String buyTitle;
    public Object currentStatus;
    public int statusType;
    public String vipTitle;
    public static String getBuyTitle() {
        return null;
    }
    public Object getCurrentStatus() {
        return currentStatus;
    }
    public int getStatusType() {
        return statusType;
    }
    public static String getVipTitle() {
        return null;
    }
    public static class PageStatus {
        public int chapterId;
        public ReadOnlineResult readOnlineResult;
        public boolean autoPay;
        public int progress;
        public String statusText;
        public int getChapterId() {
            return chapterId;
        }
        public ReadOnlineResult getReadOnlineResult() {
            return readOnlineResult;
        }
        public boolean isAutoPay() {
            return autoPay;
        }
        public void setProgress(int value) {
            this.progress = value;
        }
        public void setStatusText(String string0) {
            this.statusText = string0;
        }
    }
}
