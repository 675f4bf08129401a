/*
 * Callback for a book intro request, reporting either an error code or the parsed JSON.
 */
package book.intro;

import org.json.JSONObject;

public interface BookIntroListener {
    void onFailed(int errorCode);

    void onLoaded(JSONObject data);
}
