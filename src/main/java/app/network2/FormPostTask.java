/*
 * Sends one blocking form-encoded POST over the shared OkHttp client and turns the outcome into a
 * RequestResult. Entries named ywguid and ywkey are moved out of the form into a Cookie header and
 * masked in the log, and every other entry becomes a form field. run() lets the task go to an
 * executor once url and values are set, while OkHttpPoster calls post directly.
 */
package app.network2;

import android.content.ContentValues;
import android.text.TextUtils;

import com.ixlefen.ywlogin.mta.YWLoginMtaUtil;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import app.login2.LoginManager;
import logger.Logger2;

public class FormPostTask implements Runnable {

  /**
   * Read only by run(), so it must be set before the task is executed.
   */
  public String url;
  public ContentValues values;

  public RequestResult post(String url, ContentValues values) {
    Logger2.log("url=" + url);

    FormBody.Builder formBody = new FormBody.Builder();

    StringBuilder cookies = new StringBuilder();

    if (values != null) {
      Set<Map.Entry<String, Object>> entrys = values.valueSet();
      for (Map.Entry<String, Object> entry : entrys) {
        boolean secret = TextUtils.equals("ywguid", entry.getKey())
            || TextUtils.equals("ywkey", entry.getKey());
        Logger2.log("key=" + entry.getKey() + "  value=" + (secret ? "***" : entry.getValue()));

        if (entry.getValue() != null) {
          if (TextUtils.equals("ywguid", entry.getKey())) {
            //写入cookie
            cookies.append("ywguid=").append(entry.getValue()).append(";");
          } else if (TextUtils.equals("ywkey", entry.getKey())) {
            //写入cookie
            cookies.append("ywkey=").append(entry.getValue()).append(";");
          } else {
            // addEncoded sends key and value as given, without percent-encoding them, so callers
            // must pass text that is already encoded.
            formBody.addEncoded(entry.getKey(), entry.getValue().toString());
          }
        } else {
          // A null value is still sent, as a field with an empty value, so the server still sees
          // the key.
          formBody.addEncoded(entry.getKey(), "");
        }
      }
    }

    Request.Builder builder = new Request.Builder();
    builder.url(url);
    if (cookies.length() > 0) {
      builder.addHeader("Cookie", cookies.toString());
      cookies.setLength(0);
    }

    builder.post(formBody.build());
    OkHttpPoster.addReferer(builder);

    LoginManager.getInstance().getAccountInfo();
    Request request = builder.build();
    try {
      long now = System.currentTimeMillis();
      Response response = OkHttpPoster.client.newCall(request)
          .execute();
      long time = System.currentTimeMillis() - now;
      YWLoginMtaUtil.reportActionDuration(url, time);
      // On the main thread fromResponse throws a RuntimeException, which the catch below turns
      // into a failed result with code -20001.
      return HttpResults.fromResponse(response);
    } catch (IOException e) {
      e.printStackTrace();
      return HttpResults.fromException(e);
    } catch (Exception e) {
      e.printStackTrace();
      return new RequestResult(false, -20001);
    }
  }

  @Override
  public void run() {
    post(url, values);
  }
}
