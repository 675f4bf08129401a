package callback;

import org.json.JSONObject;

/**
 * The answer to buying a skin: success, or the server's code (-1000 when it could not be
 * reached) with its answer.
 */
public interface SkinBuyCallback {
    void onBuySuccess(String skinId);

    void onBuyFailed(int code, JSONObject answer);
}
