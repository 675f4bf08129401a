/*
 * Opens a loading web dialog fragment for the webpage page, using the raw URL minus its first four
 * characters and an optional message_id parameter.
 */
package app.jump;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.ad.route.UrlHandler;
import com.qq.reader.ServiceLocator;
import com.qq.reader.service.app.IAppRouterService;

import java.util.List;
import java.util.Map;

public class WebPageJump extends UrlHandler {
    public final String jumpType = "webpage";

    public WebPageJump(Activity activity, String rawUrl, String pageName) {
        super(activity, rawUrl, pageName);
    }

    @Override
    public void initExcludedPages(List<String> list) {
        // jumpType holds "webpage", the same name execute compares against.
        list.add(jumpType);
    }

    @Override
    public boolean execute() throws Exception {
        String pageName = getPageName();
        if (pageName.equals("webpage")) {
            Activity activity = getActivity();
            // Only a FragmentActivity can host the dialog; any other activity, or an empty web
            // URL, returns false so nothing is shown.
            if (activity instanceof FragmentActivity) {
                String messageId = null;
                Map<String, String> params = getParams();
                if (params != null) {
                    messageId = params.get("message_id");
                }
                String webUrl = getWebUrl();
                if (TextUtils.isEmpty(webUrl)) {
                    return false;
                }
                ServiceLocator.getService(IAppRouterService.class).goLoadingWebDialogFragment((FragmentActivity) activity, webUrl, messageId);
                return true;
            }
        }
        return false;
    }

    // Drops the first four characters of the raw url
    public final String getWebUrl() {
        // Example: a rawUrl of length 4 or less gives null, while "abcdefgh" gives "efgh".
        if (TextUtils.isEmpty(rawUrl) || rawUrl.length() <= 4) {
            return null;
        }
        return rawUrl.substring(4);
    }
}
