package com.oplus.web.container.jsbridge.account;

/**
 * Stand-in for the OPLUS web container SDK's {@code GetTokenInterceptor} (not served by any
 * registry): the JS API handler that gives a page the account token.
 */
public class GetTokenInterceptor {
}
