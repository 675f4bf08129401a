/*
 * Logs response bodies of non-image OkHttp requests when both NetLogger.enabled and
 * AppConstant.isShowNetLog are set. Each entry is tagged with the calling thread's id and is
 * written either to a file through NetLogger.logJson or to xlog. The response itself is returned
 * unchanged.
 */
package app.network3;

import com.qq.reader.core.config.AppConstant;
import com.tencent.mars.xlog.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import vc.NetLogger;

public class JsonLogInterceptor implements Interceptor {

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    String url = request.url().toString();
    Response response = chain.proceed(request);
    // The extension test is case-sensitive and runs on the whole URL, so ".PNG" or "a.png?x=1" is
    // still logged.
    if (!url.endsWith(".png") && !url.endsWith(".jpg") && !url.endsWith(".jpeg")) {
      if (!NetLogger.enabled) {
        return response;
      }
      long tid = Thread.currentThread().getId();
      request.headers();
      if (AppConstant.isShowNetLog) {
        // peekBody copies at most 1 MiB (1048576 bytes) without consuming the original body, so
        // the caller can still read the full response.
        ResponseBody peekResponse = response.peekBody((long) (1024 * 1024));
        if (NetLogger.toFile) {
          NetLogger.logJson("当前请求id" + tid + "的返回json值", peekResponse.string(), "");
        } else {
          Log.d("当前请求id" + tid + "的返回json值--->", peekResponse.string());
        }
      }
    }
    return response;
  }
}
