package com.qq.reader.common.reddot.bean;

import java.util.List;

/**
 * The discovery page's red-dot answer: code 0 and one entry per red-dot type.
 */
public class DiscoveryReddotJsonResult {
    private int code;
    private List<BodyBean> body;

    public int getCode() {
        return code;
    }

    public List<BodyBean> getBody() {
        return body;
    }

    /**
     * An entry: its type, unread count, last update time (s) and whether it was updated
     * (updateOrNot "1"); the server sends the numbers as text.
     */
    public static class BodyBean {
        private String type;
        private String count;
        private String lastTime;
        private String updateOrNot;

        public String getType() {
            return type;
        }

        public String getCount() {
            return count;
        }

        public String getLastTime() {
            return lastTime;
        }

        public String getUpdateOrNot() {
            return updateOrNot;
        }
    }
}
