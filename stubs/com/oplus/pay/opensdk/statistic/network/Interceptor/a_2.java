package com.oplus.pay.opensdk.statistic.network.Interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Stand-in for the pay SDK's debug stack-trace interceptor (the SDK is not served): passes the
 * request on unchanged.
 */
public class a_2 implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
