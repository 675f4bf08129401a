/*
 * Replaces each outgoing body with the text PushApi builds from it and sends that as a JSON POST;
 * when that text is empty, the request passes through unchanged.
 */
package app.push;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import push.api.PushApi;

public class BodyEncodingInterceptor implements Interceptor {
  @Override public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    String newBody = PushApi.buildReportBody(PushApi.bodyToString(request.body()));
    if (!TextUtils.isEmpty(newBody)) {
      RequestBody requestBody =
          RequestBody.create(PushApi.JSON_TYPE, newBody);
      request = request.newBuilder()
          .post(requestBody)
          .build();
    }

    return  chain.proceed(request);
  }
}
