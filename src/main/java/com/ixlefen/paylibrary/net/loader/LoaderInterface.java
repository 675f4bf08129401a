/*
 * Callbacks of StringRequestLoader: a cached body, a fresh body with its time, or an error.
 */
package com.ixlefen.paylibrary.net.loader;

/**
 * 请求加载器的回调
 */
public interface LoaderInterface {

    interface StringResponseListener {
        void onCache(String msg, long time);

        void onResponse(String msg, long time);

        void onError(ResponseError.CODE code);
    }
}
