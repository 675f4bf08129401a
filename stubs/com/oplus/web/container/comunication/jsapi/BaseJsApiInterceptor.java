package com.oplus.web.container.comunication.jsapi;

/**
 * Stand-in for the OPLUS web container SDK's {@code BaseJsApiInterceptor} (not served by any
 * registry): a JS API handler registered under a product and a method name.
 */
public abstract class BaseJsApiInterceptor {

    public BaseJsApiInterceptor(String product, String name) {
    }
}
