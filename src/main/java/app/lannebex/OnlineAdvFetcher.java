/*
 * Fetches the promotion list for one book with an HTTP POST and parses the reply into PayPageAdv's
 * shared static state. It returns the item chosen for display. The book id is stored in
 * PayPageAdv.bid before parsing, so later clicks and stat reports use this book.
 */
package app.lannebex;

import com.qq.reader.common.utils.StringConstants;
import com.tencent.mars.xlog.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import http.HttpClient2;
import http.StreamUtils;

public class OnlineAdvFetcher {

  /**
   * Returns null on a network or JSON failure, and also when parseAdvs finds no list or no usable
   * entry; the stream is closed in finally in every case.
   */
  public static PayPageAdv fetchLanneBex(Map params, long bid) {
    InputStream in = null;
    try {
      String url = StringConstants.bidBaseUrl + "?bid=" + bid;
      in = HttpClient2.post(url, params).body().byteStream();
      final String json = StreamUtils.readString(in);
      JSONObject obj = new JSONObject(json);
      // Set before parseAdvs runs, so it stays set even when parsing returns null; a JSONException
      // on the line above leaves the previous value.
      PayPageAdv.bid = bid;
      PayPageAdv advItem = PayPageAdv.parseAdvs(obj);
      return advItem;
    } catch (IOException e) {
      Log.printErrStackTrace("OnlineWorker", e, null, null);
      e.printStackTrace();
      Log.e("ObtainPayPageAdv", e.getMessage());
      return null;
    } catch (JSONException e) {
      Log.printErrStackTrace("OnlineWorker", e, null, null);
      e.printStackTrace();
      Log.e("ObtainPayPageAdv", e.getMessage());
      return null;
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          Log.printErrStackTrace("OnlineWorker", e, null, null);
          e.printStackTrace();
        }
      }
    }
  }
}
