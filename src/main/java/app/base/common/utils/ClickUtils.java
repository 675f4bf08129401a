package app.base.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The encoding of the log reports' payload: Base64 of its UTF-8 text.
 */
public class ClickUtils {
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
