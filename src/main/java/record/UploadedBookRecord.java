/*
 * Keeps a set of md5 strings under one key of a private SharedPreferences file, so it lasts across
 * restarts. The synchronized add and contains methods read and write that stored set.
 */
package record;

import android.content.Context;
import android.content.SharedPreferences;

import com.qq.reader.core.BaseApplication;

import java.util.HashSet;
import java.util.Set;

/** The md5s of the local books whose start was already copied for upload, kept across starts. */
public class UploadedBookRecord {
    private static final String PREFS = "uploaded_local_books";
    private static final String KEY_MD5S = "md5s";

    private static SharedPreferences prefs() {
        return BaseApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized void add(String md5) {
        // The set that getStringSet returns must not be changed in place, so a copy is changed and
        // written back. Adding an md5 that is already present leaves the set unchanged.
        Set<String> md5s = new HashSet<>(prefs().getStringSet(KEY_MD5S, new HashSet<>()));
        md5s.add(md5);
        prefs().edit().putStringSet(KEY_MD5S, md5s).apply();
    }

    public static synchronized boolean contains(String md5) {
        return prefs().getStringSet(KEY_MD5S, new HashSet<>()).contains(md5);
    }
}
