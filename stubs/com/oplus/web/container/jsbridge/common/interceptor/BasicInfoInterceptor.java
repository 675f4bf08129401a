package com.oplus.web.container.jsbridge.common.interceptor;

/**
 * Stand-in for the OPLUS web container SDK's {@code BasicInfoInterceptor} (not served by any
 * registry): the JS API handler that gives a page the app's basic information.
 */
public class BasicInfoInterceptor {
}
