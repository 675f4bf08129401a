/*
 * Thin front that forwards each POST to a swappable HttpPoster, by default OkHttpPoster.
 */
package app.network2;

import android.content.ContentValues;

public class HttpClient2 {

  public HttpPoster poster;

  public HttpClient2() {
    poster = new OkHttpPoster();
  }

  public RequestResult post(String url, ContentValues values) {
    return poster.post(url, values);
  }
}
