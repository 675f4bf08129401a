package launch;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import app.ad.route.UrlRouter;

/**
 * Opens an item picked from the system search (action searchItemClickAction): the intent's data
 * is the item's qurl.
 */
public class SearchIntentHandler {

    public static void openSearchItem(Activity activity, Intent intent) {
        String qurl = intent.getDataString();
        if (TextUtils.isEmpty(qurl)) {
            qurl = intent.getStringExtra("intent_extra_data_key");
        }
        if (!TextUtils.isEmpty(qurl)) {
            UrlRouter.route(activity, qurl);
        }
    }
}
