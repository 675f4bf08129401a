package com.qq.reader.module.readpage;

// P3SKEL
public class PageStatusManager {
    public String buyTitle;
    public int currentStatus;
    public int statusType;
    public Object vipTitle;
    public String getBuyTitle() {
        return buyTitle;
    }
    public int getCurrentStatus() {
        return currentStatus;
    }
    public int getStatusType() {
        return statusType;
    }
    public Object getVipTitle() {
        return vipTitle;
    }
    public static class PageStatus {
    }
}
