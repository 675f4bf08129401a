/*
 * Opens search with a keyword and a source label. The label starts as the from URL parameter and
 * is then overridden by the jump parameter's extra data, which may be a JSON string or a map.
 */
package app.jump;

import android.app.Activity;
import android.util.Log;

import com.qq.reader.qurl.JumpActivityParameter;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.ad.route.UrlHandler;
import search.DownloadNotifier;

/**
 * 广告-跳转-搜索
 *
 */
public class SearchUrl extends UrlHandler {

    @Override
    public boolean isExcluded() {
        return true;
    }

    public SearchUrl(Activity from, String url, String pageName) {
        super(from, url, pageName);
    }

    @Override
    public void initExcludedPages(List<String> pages) {
    }

    @Override
    public boolean execute() throws Exception {
        String key = null;
        String from = "";

        Map<String, String> params = getParams();
        if (null != params) {
            key = params.get("key");
            from = params.get("from");
        }

        JumpActivityParameter parameter = getJumpParameter();
        if (null!= parameter) {
            Object obj = parameter.getExtraData();
            if (obj instanceof String) {
                try {
                    // A JSON string without "from" replaces the label with an empty string; text
                    // that fails to parse only logs a warning and keeps the URL value.
                    JSONObject jsonObject = new JSONObject(parameter.getExtraData().toString());
                    from = jsonObject.optString("from", "");
                } catch (Exception e) {
                    Log.w("URLServerOfSearch", e);
                }
            } else if (obj instanceof Map) {
                Map map = (Map) obj;
                Object tmp = map.get("from");
                // A map overrides the label only when its from entry is non-null. For example,
                // from=a in the URL plus a map holding from=b yields b, while an empty map keeps
                // a.
                if (null != tmp) {
                    from = tmp.toString();
                }
            }
        }
        DownloadNotifier.openSearch(getActivity(), key, from);
        return true;
    }
}
