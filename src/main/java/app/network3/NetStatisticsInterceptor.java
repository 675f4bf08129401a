package app.network3;

import com.qq.reader.core.http.HttpErrorException;
import com.qq.reader.core.readertask.tasks.NetTaskCallback;
import com.tencent.mars.xlog.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import vc.LoginCallbackHandler;

/**
 * Reports the outcome of each non-image request to the NetTaskCallback that was current when the
 * request started.
 */
public class NetStatisticsInterceptor implements Interceptor {

  public final String tag = "ReaderNetStatisticeInterceptor";

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    String url = request.url().toString();
    // Fetched before proceed, so later changes to the current callback do not affect this request.
    // It may be null, and then nothing is reported.
    NetTaskCallback task = LoginCallbackHandler.getInstance().getCurrent();
    boolean isRecourse = url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".jpeg");
    Response response = chain.proceed(request);
    if (!isRecourse) {
      try {
        // Requests to push-event/log are never reported.
        if (!url.endsWith("push-event/log")) {
          if (response.isRedirect()) {
            // Redirects are only logged: no callback fires and the URL is not removed.
            Log.d(tag, "response.isRedirect " + url);
          } else if (response.isSuccessful()) {
            // Any 2xx is reported as 200, whatever the real code was.
            reportSuccess(url, task, 200);
          } else {
            int statusCode = response.code();
            reportFailure(url, new HttpErrorException(statusCode, "HTTP Response Code: " + statusCode), task);
          }
        }
      } catch (Exception e) {
        if (!isRecourse) {
          reportFailure(url, e, task);
        }
      }
    }
    return response;
  }

  /**
   * Order: onError runs first, then the URL is removed, then onHttpError runs, but only for
   * HttpErrorException. With a null task this does nothing.
   */
  public final void reportFailure(String url, Exception e, NetTaskCallback task) {
    if (task != null) {
      task.onError(url, e);
      LoginCallbackHandler.getInstance().remove(url);
      if (e instanceof HttpErrorException) {
        HttpErrorException err = (HttpErrorException) e;
        task.onHttpError(url, err.getStateCode(), err.getErrorStr());
      }
    }
  }

  public final void reportSuccess(String url, NetTaskCallback task, int statusCode) {
    if (task != null) {
      task.onSuccess(url, statusCode);
      LoginCallbackHandler.getInstance().remove(url);
    }
  }
}
