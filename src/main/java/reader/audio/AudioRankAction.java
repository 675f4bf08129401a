/*
 * Builds a request URL for audio rank pages from the base URL, the given key and values read from
 * the bundle. A page-name flag in the bundle decides which query parameters are appended.
 */
package reader.audio;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.qq.reader.common.utils.CommonConfig;

import url.UrlBuilder;

import com.qq.reader.common.utils.ReaderUrls;

public class AudioRankAction extends UrlBuilder {

  public AudioRankAction(Bundle bundle) {
    super(bundle);
  }

  @Override
  public String buildUrl(String key) {
    StringBuilder builder = new StringBuilder(ReaderUrls.BASE_URL + "audio/");
    builder.append(key);
    // If the flag is missing or empty, the URL is just the base, "audio/" and the key. A flag
    // value other than "rank_list" or "book_list" gives the same result.
    String pageName = bundle.getString("NEW_RANK_URL_FLAG");
    if (!TextUtils.isEmpty(pageName)) {
      if (pageName.equals("rank_list")) {
        builder.append("sex=" + CommonConfig.getWebUserLike());
      } else if (pageName.equals("book_list")) {
        String groupId =
            bundle.getString("NEW_RANK_ACTION_GROUP_ID");
        if (!TextUtils.isEmpty(groupId)) {
          builder.append("&groupId=");
          builder.append(groupId);
        }
        String columnId =
            bundle.getString("NEW_RANK_ACTION_COLUMN_ID");
        if (!TextUtils.isEmpty(columnId)) {
          builder.append("&columnId=");
          builder.append(columnId);
        }
        // When the bundle has no pageNo, it defaults to 1, which appends "&pageNo=1&pageSize=20".
        // A pageNo of zero or below drops only the pageNo parameter.
        int pageNo = bundle.getInt("pageNo", 1);
        if (pageNo > 0) {
          builder.append("&pageNo=");
          builder.append(pageNo);
        }
        // The page size is fixed and is not read from the bundle.
        int pageSize = 20;
        builder.append("&pageSize=");
        builder.append(pageSize);
      }
    }

    String url = builder.toString();
    Log.d("AudioRankAction", "url : " + url);
    return url;
  }
}
