/*
 * Stand-in for the HeyTap account SDK (com.heytap.usercenter.accountsdk.model): the signed-in
 * user's profile.
 */
package com.heytap.usercenter.accountsdk.model;

public class BasicUserInfo {
    public String userName;
    public String avatarUrl;
    public String country;
    public String ssoid;
    public String boundPhone;
}
