/*
 * Builds OkHttp clients with a 10-second connect timeout, 30-second read and write timeouts, and
 * the header interceptor. The a_2 interceptor is added only when needBusinessStacktrace is true
 * and either assert property reads "true". createSecureClient adds a SecurityRequestInterceptor
 * last, so it runs after the header and optional interceptors.
 */
package app.network;

import android.content.Context;

import com.oplus.pay.opensdk.statistic.helper.f_2;
import com.oplus.pay.opensdk.statistic.network.Interceptor.SecurityRequestInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.jetbrains.annotations.NotNull;

public final class HttpClientFactory {
    public static boolean isAssertEnabled() {
        // Each property is read through f_2.a and compared with "true", ignoring case.
        String persistAssertPanic = f_2.a("persist.sys.assert.panic");
        String persistAssertEnable = f_2.a("persist.sys.assert.enable");
        return persistAssertPanic.equalsIgnoreCase("true") || persistAssertEnable.equalsIgnoreCase("true");
    }

    @NotNull
    public final OkHttpClient createClient(Context context, boolean needBusinessStacktrace) {
        OkHttpClient.Builder clientBuild = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
        // decorate with headers
        clientBuild.addInterceptor(new HeaderInterceptor(context.getApplicationContext()));

        // add the extra interceptor if assert config is open and needBusinessStacktrace is true
        if (isAssertEnabled() && needBusinessStacktrace) {
            clientBuild.addInterceptor(new com.oplus.pay.opensdk.statistic.network.Interceptor.a_2());
        }

        // return client
        return clientBuild.build();
    }

    @NotNull
    public final OkHttpClient createSecureClient(Context context, String securityKey, boolean needBusinessStacktrace) {
        OkHttpClient.Builder clientBuild = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
        // decorate with header
        clientBuild.addInterceptor(new HeaderInterceptor(context.getApplicationContext()));

        // add the extra interceptor if assert config is open and needBusinessStacktrace is true
        if (isAssertEnabled() && needBusinessStacktrace) {
            clientBuild.addInterceptor(new com.oplus.pay.opensdk.statistic.network.Interceptor.a_2());
        }

        // add security interceptor last
        clientBuild.addInterceptor(new SecurityRequestInterceptor(securityKey));

        // return client
        return clientBuild.build();
    }
}
