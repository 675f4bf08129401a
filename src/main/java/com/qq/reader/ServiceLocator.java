package com.qq.reader;

import router.Router;

/**
 * The module services (BookHandleService, LoginService, PayService, ...), found through their
 * {@code @Route} providers.
 */
public class ServiceLocator {
    public static <T> T getService(Class<T> service) {
        return Router.getInstance().getService(service);
    }
}
