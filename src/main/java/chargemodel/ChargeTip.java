/*
 * Top-up page tip, its text read from the JSON key text, empty when missing.
 */
package chargemodel;

import org.json.JSONObject;

/**
 * 充值页顶部的提示文案。
 */
public class ChargeTip {

    private final String text;

    public ChargeTip(JSONObject json) {
        text = json.optString("text");
    }

    public String getText() {
        return text;
    }
}
