/*
 * Turns a JSON object string into a URL query string of key=value pairs joined by "&". Empty input
 * gives an empty string, and a parse failure is printed and also gives an empty result.
 */
package helpers;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

public class JsonQueryBuilder {

    public static String toQueryString(String json) {
        if (TextUtils.isEmpty(json)) {
            return "";
        }

        StringBuilder result = new StringBuilder();
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();

            while (keys.hasNext()) { // 遍历所有键
                String key = keys.next();
                // optString turns non-string values into text, so {"a":"x y","b":2} becomes
                // "a=x+y&b=2", because URLEncoder writes a space as "+".
                String value = jsonObject.optString(key);
                if (value == null) continue;
                // 拼接到结果中
                if (result.length() > 0) {
                    result.append("&");
                }

                // Keys are appended as they are and values URL-encoded as UTF-8, and order
                // follows keys().
                result.append(key)
                        .append("=")
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result.toString();
    }
}
