package com.platform.usercenter.account.api.provider;

/**
 * Stand-in for the HeyTap user centre's extension provider (token and user id of the system
 * account). The app only passes it on; no member of it is called.
 */
public interface ICommonExtProvider {
}
