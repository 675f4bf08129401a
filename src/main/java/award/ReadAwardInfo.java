package award;

import org.json.JSONObject;

/** The award an add-to-shelf answer grants: its amount, available while above 0. */
public class ReadAwardInfo {
    public int awardAmount;
    public boolean available;

    /** Reads {"amount": n} of the answer's body (or of the answer itself). */
    public static ReadAwardInfo fromJson(JSONObject json) {
        JSONObject body = json.optJSONObject("body");
        if (body == null) {
            body = json;
        }
        ReadAwardInfo info = new ReadAwardInfo();
        info.awardAmount = body.optInt("amount", 0);
        info.available = json.optInt("code", -1) == 0 && info.awardAmount > 0;
        return info;
    }

    public int getAwardAmount() {
        return awardAmount;
    }

    public boolean isAvailable() {
        return available;
    }
}
