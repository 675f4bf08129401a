/*
 * Read-only model of a user status response: an int code, a message, an int login indicator and a
 * nested data object, all exposed only through getters.
 */
package com.qq.reader.profile.entity;

import com.qq.reader.common.gsonbean.BaseGsonBean;

public class UserStatusInfoBean extends BaseGsonBean {

    private int code;
    private int isLogin;
    private UserStatusInfo data;
    private String msg;

    public int getCode() {
        return code;
    }

    /**
     * Returns the raw int field rather than a boolean. The meaning of each value is not defined in
     * this class.
     */
    public int isLogin() {
        return isLogin;
    }

    public UserStatusInfo getData() {
        return data;
    }


    public String getMsg() {
        return msg;
    }

    /**
     * Nested payload with mixed types: the expiring coin count is a long with its own boolean
     * flag, while the coin, exchange and money counts are kept as strings and are not parsed here.
     */
    public static class UserStatusInfo extends BaseGsonBean {


        private String openId;
        private long expireCoinCount;
        private boolean hasExpireCoin;
        private String coinCount;
        private String exchangeCoin;
        private String wxName;
        private String moneyCount;

        public String getOpenId() {
            return openId;
        }

        public long getExpireCoinCount() {
            return expireCoinCount;
        }

        public boolean isHasExpireCoin() {
            return hasExpireCoin;
        }

        public String getCoinCount() {
            return coinCount;
        }

        public String getExchangeCoin() {
            return exchangeCoin;
        }

        public String getWxName() {
            return wxName;
        }

        public String getMoneyCount() {
            return moneyCount;
        }
    }
}
