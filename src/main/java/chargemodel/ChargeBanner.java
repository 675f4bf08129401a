/*
 * Campaign banner of the top-up page, read from one JSON object with the opt getters, so a missing
 * key gives an empty string for either URL and 0 for either id.
 */
package chargemodel;

import org.json.JSONObject;

/**
 * 充值页的活动横幅。
 */
public class ChargeBanner {

    private final String imageUrl;
    private final String jumpUrl;
    private final long bannerId;
    private final int columnId;

    public ChargeBanner(JSONObject json) {
        imageUrl = json.optString("imageUrl");
        jumpUrl = json.optString("jumpUrl");
        bannerId = json.optLong("bannerId");
        columnId = json.optInt("columnId");
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public long getBannerId() {
        return bannerId;
    }

    public int getColumnId() {
        return columnId;
    }
}
