/*
 * Wraps a StringRequestLoader behind a fluent builder: callers set url, listener, tag and options,
 * then call exec, which builds a new loader from those fields and starts it. The loader reports
 * back through this object's onCache, onResponse and onError, and the last two pass the text or
 * error code on to the ResponseListener. A loader exists only after exec, so cancel does nothing
 * before then.
 */
package com.ixlefen.paylibrary.net;

import android.content.Context;

import com.ixlefen.paylibrary.net.loader.LoaderInterface;
import com.ixlefen.paylibrary.net.loader.ResponseError;
import com.ixlefen.paylibrary.net.loader.StringRequestLoader;
import com.ixlefen.paylibrary.net.response.BaseResponse;
import com.ixlefen.paylibrary.net.volley.RetryPolicy;
import com.ixlefen.paylibrary.net.volley.VolleyLog;
import com.ixlefen.paylibrary.utils.YWLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求，各属性设置参考StringRequestLoader
 */
public class Request<T extends BaseResponse> implements LoaderInterface.StringResponseListener {

    private final Context context;
    private ResponseListener<T> listener;
    private Class<T> clazz = null;
    private String url = null;
    private boolean cache = false;
    private boolean force = false;
    private String tag = null;
    /**
     * postContent also sets this to 1, so its order relative to a method() call decides the final
     * value.
     */
    private int method = 0;//0: GET, 1: POST
    private long expiredTime = 0;
    private String postContent = null;
    private String cookies = null;
    private RetryPolicy policy = null;
    private Map<String,String> headers = null;
    private String contentType = null;

    /**
     * 60,000 ms, that is 60 seconds, used for GET when expiredTime is left at 0.
     */
    private static final long DEFAULT_EXPIREDTIME= 1000 * 60;

    private StringRequestLoader requestLoader;

    public Request(final Context context) {
        this.context = context;
    }

    /**
     * 取消请求
     */
    public void cancel() {
        if(requestLoader != null){
            requestLoader.cancel();
        }
    }

    /**
     * 取消请求
     * @param reason
     */
    public void cancel(String reason){
        if(requestLoader != null){
            requestLoader.cancel(reason);
        }
    }

    /**
     *调用Loader
     */
    public void exec() {
        // A null or empty map is swapped for a fresh HashMap, so the loader gets a non-null header
        // map.
        if(headers == null || headers.isEmpty()){
            headers = new HashMap<>();
        }
        // POST sends postContent and contentType but not force or expiredTime; GET sends force and
        // expiredTime but no body and no contentType.
        if(method == 1){
            requestLoader = new StringRequestLoader(context)
                    .url(url)
                    .listener(this)
                    .cache(cache)
                    .post()
                    .postContent(postContent)
                    .retryPolicy(policy)
                    .headers(headers)
                    .setCookies(cookies)
                    .tag(tag)
                    .contentType(contentType);
        }else if(method == 0){
            // Example: leaving expiredTime at 0 sends 60000 ms, while expiredTime(5000) sends
            // 5000.
            requestLoader = new StringRequestLoader(context)
                    .url(url)
                    .listener(this)
                    .cache(cache)
                    .get()
                    .force(force)
                    .retryPolicy(policy)
                    .headers(headers)
                    .expiredTime(expiredTime == 0 ? DEFAULT_EXPIREDTIME : expiredTime)
                    .setCookies(cookies)
                    .tag(tag);
        }
        // Each exec replaces the loader that cancel acts on, so cancel reaches only the latest
        // one.
        requestLoader.exec();
    }

    /**
     *缓存回调，不做处理
     */
    @Override
    public void onCache(String msg, long time) {
    }

    /**
     * 用于解析数据
     * @param msg
     * @param time
     */
    @Override
    public void onResponse(String msg, long time) {
        try {
            YWLog.d(VolleyLog.TAG,"data from server or cache: "+msg);
            // Any exception thrown by loadFinish, such as a parse failure in the listener, is
            // reported as ParseError through onError instead of reaching the loader.
            listener.loadFinish(msg, time);
        } catch (Exception e) {
            e.printStackTrace();
            onError(ResponseError.CODE.ParseError);
        }
    }

    /**
     * 此处习惯用于处理异常，不回调数据
     * @param code
     */
    @Override
    public void onError(ResponseError.CODE code) {
        listener.loadError(code);
    }

    /**
     * 设置访问的url
     * 必需
     * @param url
     * @return
     */
    public Request<T> url(String url) {
        this.url = url;
        return this;
    }

    /**
     * 设置数据是否需要缓存，true
     * 可选
     * @param cache
     * @return
     */
    public Request<T> cache(boolean cache) {
        this.cache = cache;
        return this;
    }

    /**
     * 设置数据是否强制取缓存
     * 可选
     * @param force
     * @return
     */
    public Request<T> force(boolean force) {
        this.force = force;
        return this;
    }

    /**
     * 设置处理数据的listener，含两个处理
     * loadFinish和loadError
     * 必需
     * @param listener
     * @return
     */
    public Request<T> listener(ResponseListener<T> listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 设置处理数据的class
     * 可选
     * @param clazz
     * @return
     */
    public Request<T> clazz(Class<T> clazz) {
        this.clazz = clazz;
        return this;
    }

    /**
     * 设置请求的tag
     * 必需
     * @param tag
     * @return
     */
    public Request<T> tag(String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * 是用get还是post请求 默认get
     * 可选
     * @param method
     * @return
     */
    public Request<T> method(int method) {
        this.method = method;
        return this;
    }


    /**
     * post的请求体，同时将请求方式设为post
     * @param postContent
     * @return
     */
    public Request<T> postContent(String postContent) {
        this.postContent = postContent;
        // Setting a body forces POST; a later method(0) turns it back to GET, and exec then
        // ignores the body.
        method = 1;
        return this;
    }

    /**
     * 设置请求失效时间，即请求时与缓存时间对比，是否过期，
     * 过则重新获取数据
     * 可选，默认60秒
     * @param expiredTime
     * @return
     */
    public Request<T> expiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
        return this;
    }

    public Request<T> setCookies(String cookies) {
        this.cookies = cookies;
        return this;
    }

    /**
     * 若不需要设置，可不用设置
     * @param policy
     * @return
     */
    public Request<T> retryPolicy(final RetryPolicy policy) {
        this.policy = policy;
        return this;
    }


    /**
     * 设置请求头信息
     * @param headers
     * @return
     */
    public Request<T> headers(final Map<String, String> headers) {
        // The map is stored as given; exec replaces it only when it is null or empty.
        this.headers = headers;
        return this;
    }

    public Request<T> contentType(final String contentType) {
        this.contentType = contentType;
        return this;
    }

    @Override
    public String toString() {
        // Any method other than 0 is shown as POST with its body, for example
        // "[POST],[URL]:u,[CACHE][N][POSTCONTENT]b".
        return "[" + (method == 0 ? "GET" : "POST") + "]" + ",[URL]:" + url
                + ",[CACHE][" + (cache ? "Y" : "N") + "]"
                + (method == 0 ? "" : "[POSTCONTENT]" + postContent);
    }
}
