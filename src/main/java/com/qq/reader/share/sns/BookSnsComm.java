/*
 * Builds ACTION_SEND intents and opens them through the system chooser. shareBook sends title and
 * url as plain text; shareWebPage sends text, plus a picture when the file at picPath exists. Both
 * end in start, which opens the chooser only for a non-null Activity.
 */
package com.qq.reader.share.sns;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Shares through the system share sheet: a book link, or a text with an optional picture.
 */
public class BookSnsComm {

    public static void shareBook(Activity activity, String title, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // Title and url are joined by one space, so title "A" and url "b" give the text "A b".
        intent.putExtra(Intent.EXTRA_TEXT, title + " " + url);
        start(activity, intent, title);
    }

    /** The text, with the picture at picPath when there is one. */
    public static void shareWebPage(Activity activity, String picPath, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        File pic = TextUtils.isEmpty(picPath) ? null : new File(picPath);
        if (pic != null && pic.exists()) {
            // Needs a FileProvider whose authority is the package name plus ".fileprovider" and
            // whose paths cover picPath; otherwise getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", pic);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Lets the chosen app read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        start(activity, intent, null);
    }

    private static void start(Activity activity, Intent intent, String title) {
        if (activity == null) {
            return;
        }
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
