package app.request;

import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import app.settings.PlatformConstants;
import signing.HexDigest;

/**
 * The signed headers of the "hongxiu" app: ywheader is the common params as Base64 JSON, sign is
 * the MD5 of the request's params in key order with the platform secret appended.
 */
public class RequestSigner {

    public static String buildHeader(Map<String, String> params) {
        String json = new JSONObject(params).toString();
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        sb.append("key=").append(PlatformConstants.platformSecretA);
        return HexDigest.md5Hex(sb.toString());
    }
}
