package encoding;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The user ids handed to web pages are Base64 of their UTF-8 text, so they pass in JSON and URLs
 * unchanged.
 */
public class StringEncoder {
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
