package bookinfo;

import org.json.JSONObject;

/**
 * The content partner a book comes from, as the intro's "cpInfo" gives it: the partner's own
 * album id, its type and its name.
 */
public class CpInfo {

    private String cpadId = "";
    private int cpType;
    private String cpName = "";

    /** Null when the intro names no partner. */
    public static CpInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        CpInfo info = new CpInfo();
        info.cpadId = json.optString("cpadId", "");
        info.cpType = json.optInt("cpType");
        info.cpName = json.optString("cpName", "");
        return info;
    }

    public String getCpadId() {
        return cpadId;
    }

    public int getCpType() {
        return cpType;
    }

    public String getCpName() {
        return cpName;
    }
}
