/*
 * Carries the outcome of one request: success flag, code, body text, and optional parsed JSON,
 * bitmap and cache details. Results from HttpResults hold the HTTP status as code and source 1 or
 * 2, while failures hold a negative code. parseBody can turn a success into a failure.
 */
package app.network2;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import okhttp3.Response;

import org.json.JSONObject;

public class RequestResult {

  public int code;
  public String body;

  public JSONObject json;
  public boolean success;
  public Bitmap bitmap;

  public String url;

  public boolean cached;   //是否是本地缓存
  public long timestamp;   //时间戳
  public long cacheTime;  //缓存时间
  public int source; // 1:本地缓存 2:网络
  public String content;

  public RequestResult(boolean success, int code) {
    // -1 marks a missing cache time; the other constructor takes the value from the caller, and
    // HttpResults passes 0.
    this.cacheTime = -1;
    this.success = success;
    this.code = code;
  }

  public RequestResult(boolean success, int code, int source, String body, long cacheTime) {
    this.success = success;
    this.code = code;
    this.body = body;
    this.source = source;
    this.cacheTime = cacheTime;
  }

  public long getTimestamp() {
    return timestamp;
  }

  /**
   * Never returns null: when no JSON was set, a fresh empty object is returned but not stored, so
   * changes made to it are lost.
   */
  @NonNull public JSONObject getJson() {
    if (null == json) {
      return new JSONObject();
    }
    return json;
  }

  /**
   * 获得返回结果的Json对象
   */
  public JSONObject parseBody() {
    // The parsed object is not stored in json; a null or malformed body flips success to false and
    // sets code to -20006, and then null is returned.
    try {
      JSONObject json = new JSONObject(body);
      return json;
    } catch (Exception e) {
      success = false;
      code = -20006;
    }
    return null;
  }

  public String getContent() {
    return content;
  }

  public String getUrl() {
    return url;
  }

  public boolean isCached() {
    return cached;
  }

  public boolean hasData() {
    boolean hasData = false;
    // A failed result never counts as having data, even when a body is present.
    if (success) {
      if (body != null && body.length() > 0) {
        hasData = true;
      }
      if (bitmap != null && !bitmap.isRecycled()) {
        hasData = true;
      }
    }
    return hasData;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public void setJson(JSONObject json) {
    this.json = json;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public void captureUrl(Response response) {
    try {
      this.url = response.request()
          .url()
          .toString();
    } catch (Exception e) {
    }
  }

  public void setCached(boolean cached) {
    this.cached = cached;
  }
}
