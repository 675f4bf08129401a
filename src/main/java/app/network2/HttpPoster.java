/*
 * Contract for sending form values to a URL and returning a RequestResult.
 */
package app.network2;

import android.content.ContentValues;

public interface HttpPoster {
  RequestResult post(String url, ContentValues values);
}
