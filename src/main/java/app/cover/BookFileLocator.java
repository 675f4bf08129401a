package app.cover;

import android.text.TextUtils;

import com.qq.reader.core.config.AppConstant;

import java.io.File;

import app.config4.AppConfig;
import signing.HexDigest;

/**
 * Where a book's cover file lies. Old versions kept covers in the book folder under the book id
 * (or the short name of a local book); now a cover of type 1 (a book cover) is cached under
 * cover/, named by its image url, or by the short name when it has none.
 */
public final class BookFileLocator {

    public static final String bookDir = AppConfig.bookDir;

    private BookFileLocator() {
    }

    /** The cover file for this image url or short name; null when both are empty. */
    public static File resolveCoverFile(int type, String imageUrl, String shortName) {
        String name = !TextUtils.isEmpty(imageUrl) ? imageUrl : shortName;
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return new File(AppConstant.ROOT_PATH + "cover/" + type + "_" + HexDigest.md5Hex(name) + ".jpg");
    }
}
