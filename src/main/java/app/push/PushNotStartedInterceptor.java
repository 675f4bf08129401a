package app.push;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import push.AppBuildInfo;

public class PushNotStartedInterceptor implements Interceptor {

  public static String notStartedBody = "{\"code\":-1,\"msg\":\"YWPush has not start!!!\"}";

  @Override public Response intercept(Chain chain) throws IOException {
    // Until push has started, answer locally with a 200 whose JSON body carries code -1. The
    // request never reaches the network, so callers must check the body code, not the HTTP status.
    if (!AppBuildInfo.isStarted()) {
      return new Response.Builder().code(200)
          .addHeader("Content-Type", "application/json")
          .message("YWPush has not start")
          //Create a response body object where the response body data is string and its
          //mime type is application/json;charset=utf-8.
          .body(ResponseBody.create(MediaType.parse("application/json"), notStartedBody))
          .protocol(Protocol.HTTP_2)
          .request(chain.request()).build();
    }
    return chain.proceed(chain.request());
  }
}
