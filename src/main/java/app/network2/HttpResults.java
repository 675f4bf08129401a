/*
 * Converts OkHttp outcomes into RequestResult objects. A thrown IOException becomes a failed
 * result whose code is chosen by exception type. A received response yields its status, body text,
 * source and request URL. Reading the body blocks, so fromResponse refuses to run on the main
 * thread, and it closes the body even when reading fails.
 */
package app.network2;

import android.os.Looper;

import java.io.IOException;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

import okhttp3.Response;

import app.login2.LoginManager;
import logger.Logger2;

public class HttpResults {

  /**
   * The specific socket types are tested before SocketException, their common superclass; moving
   * that check up would give them all -20060. An IOException that matches none of the listed types
   * falls through to -20051.
   */
  public static RequestResult fromException(IOException e) {
    if (e instanceof SSLHandshakeException) {
      return new RequestResult(false, -20052);
    } else if (e instanceof SSLKeyException) {
      return new RequestResult(false, -20053);
    } else if (e instanceof SSLPeerUnverifiedException) {
      return new RequestResult(false, -20054);
    } else if (e instanceof SSLProtocolException) {
      return new RequestResult(false, -20055);
    } else if (e instanceof SocketTimeoutException) {
      return new RequestResult(false, -20000); //连接超时
    } else if (e instanceof UnknownHostException) {
      return new RequestResult(false, -20008); //域名解析错误
    } else if (e instanceof ConnectException) {
      return new RequestResult(false, -20056); //网络连接失败
    } else if (e instanceof BindException) {
      return new RequestResult(false, -20057); //BindException
    } else if (e instanceof NoRouteToHostException) {
      return new RequestResult(false, -20058); //NoRouteToHostException
    } else if (e instanceof PortUnreachableException) {
      return new RequestResult(false, -20059); //PortUnreachableException
    } else if (e instanceof SocketException) {
      return new RequestResult(false, -20060); //SocketException
    } else if (e instanceof HttpRetryException) {
      return new RequestResult(false, -20061); //HttpRetryException
    } else if (e instanceof ProtocolException) {
      return new RequestResult(false, -20062); //ProtocolException
    }
    return new RequestResult(false, -20051); //网络访问失败
  }

  public static RequestResult fromResponse(Response response) {
    // Reading the body does network I/O, so a call made on the main thread throws before the
    // response is touched.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      throw new RuntimeException("can not get http body in main thread");
    }
    String body = null;
    try {
      // For a non-2xx status the body is left unread and stays null, so callers see only the code.
      if (response.isSuccessful()) {
        //原生请求返回字符编码默认utf-8
        body = response.body().string();

        Logger2.log("responseJson=" + body);
      } else {
        Logger2.log("请求失败 error=" + response.code());
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
        // Closed in finally so the connection is released whether or not reading succeeded; a
        // failure here is only logged.
        response.body().close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // 1: served from the local cache only, 2: served from the network
    int source = 0;
    // A response answered purely from cache gets 1; any network response, including a conditional
    // one validated against the cache, overrides it to 2.
    if (response.cacheResponse() != null && response.networkResponse() == null) {
      source = 1;
    }
    if (response.networkResponse() != null) {
      source = 2;
    }

    if (source == 2) {
      reportNetworkHit(response);
    }

    RequestResult response2 = new RequestResult(response.isSuccessful(), response.code(),
        source, body, 0);

    response2.captureUrl(response);

    return response2;
  }

  public static void reportNetworkHit(Response response) {
    LoginManager.getInstance().getAccountInfo();
  }
}
