package com.oplus.pay.opensdk.statistic.network.Interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Stand-in for the pay SDK's request-signing interceptor (the SDK is not served): sends the
 * request unsigned.
 */
public class SecurityRequestInterceptor implements Interceptor {

    public SecurityRequestInterceptor(String securityKey) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
