package com.qq.reader.module.discovery.data;

/**
 * A friend of the discovery page's friend card: who they are and the books they share with the
 * user ("simbookcount" of them, one named "bookName").
 */
public class DiscoveryFriendBean {
    private String uid;
    private String userName;
    private String icon;
    private String bookName;
    private String simbookcount;

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getIcon() {
        return icon;
    }

    public String getBookName() {
        return bookName;
    }

    public String getSimbookcount() {
        return simbookcount;
    }
}
