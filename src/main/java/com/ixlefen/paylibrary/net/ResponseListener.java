/*
 * Receives a pay request's raw body and elapsed milliseconds, or an error code; loadFinish may
 * throw.
 */
package com.ixlefen.paylibrary.net;

import com.ixlefen.paylibrary.net.loader.ResponseError;
import com.ixlefen.paylibrary.net.response.BaseResponse;

/**
 * 支付请求的结果（在主线程回调）
 */
public interface ResponseListener<T extends BaseResponse> {

    void loadFinish(String msg, long time) throws Exception;

    void loadError(ResponseError.CODE code);
}
