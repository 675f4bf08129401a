/*
 * Holds the OkHttpClient used for form posts, built once when the class loads, and hands each post
 * to a new FormPostTask. The client gets an Ipv6Manager interceptor fed a host-to-host map,
 * declines authentication challenges, and uses one limit for both connect and read timeouts.
 */
package app.network2;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Authenticator;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import net.dalvenia.Ipv6Manager;

public class OkHttpPoster implements HttpPoster {

  public static ArrayList<Object> pendingRequests = new ArrayList();

  public static OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

  public static OkHttpClient client;

  public static int timeoutMs = 20000;

  public static Handler mainHandler = new Handler(Looper.getMainLooper());


  static {
    if (!(Ipv6Manager.isInitialized())) {
      Ipv6Manager.init2("1");
    }

    HashMap<String, String> ipv6hostmap = new HashMap<>();
    ipv6hostmap.put("ptlogin.example", "ptlogin6.example");
    ipv6hostmap.put("oaptlogin.example", "oaptlogin6.example");
    clientBuilder.addInterceptor(Ipv6Manager.createInterceptor(ipv6hostmap));

    // Returning null tells OkHttp not to answer a 401 challenge, so such responses reach the
    // caller unchanged.
    clientBuilder.authenticator(new Authenticator() {
      @Override public Request authenticate(Route route, Response response) {
        return null;
      }
    });
    // timeoutMs is read only here, at class load; changing it later does not affect the client
    // that is already built.
    clientBuilder.connectTimeout(timeoutMs, TimeUnit.MILLISECONDS);
    clientBuilder.readTimeout(timeoutMs, TimeUnit.MILLISECONDS);
    client = clientBuilder.build();
  }

  public static void addReferer(Request.Builder builder) {
    if (builder != null) {
      builder.addHeader("referer", "http://android.app.example");
    }
  }

  @Override
  public RequestResult post(String url, ContentValues values) {
    return new FormPostTask().post(url, values);
  }
}
