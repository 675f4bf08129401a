package app.bookfile;

import android.text.TextUtils;

import com.tencent.mars.xlog.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import app.playback.BookFileUtils;

/**
 * Looks at a downloaded book file before it is opened: what kind of file it is, from its first
 * bytes, and whether its header is encrypted.
 */
public class BookFileChecker {
    private static final String TAG = "BookFileChecker";
    /** An EPUB (zip) container. */
    public static final int CODE_EPUB = 101;
    /** A UMD book. */
    public static final int CODE_UMD = 100;
    /** Any other file. */
    public static final int CODE_UNKNOWN = 0;

    public static class BookFileInfo {
        private final int code;
        private final int fileEncrypt;

        public BookFileInfo(int code, int fileEncrypt) {
            this.code = code;
            this.fileEncrypt = fileEncrypt;
        }

        /** 101 EPUB, 100 UMD, 0 anything else. */
        public int getCode() {
            return code;
        }

        /** 0 for a plain file, 1 for one whose header is encrypted. */
        public int getFileEncrypt() {
            return fileEncrypt;
        }
    }

    /** null when the file is missing or cannot be read. */
    public static BookFileInfo getFileInfo(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        byte[] head = new byte[4];
        int read;
        try (FileInputStream in = new FileInputStream(path)) {
            read = in.read(head);
        } catch (IOException e) {
            Log.printErrStackTrace(TAG, e, null, null);
            return null;
        }
        int encrypt = BookFileUtils.isEncrypted(path) ? 1 : 0;
        if (read == 4 && head[0] == 'P' && head[1] == 'K' && head[2] == 3 && head[3] == 4) {
            return new BookFileInfo(CODE_EPUB, encrypt);
        }
        if (read == 4 && (head[0] & 0xFF) == 0x89 && (head[1] & 0xFF) == 0x9B && (head[2] & 0xFF) == 0x9A
                && (head[3] & 0xFF) == 0xDE) {
            return new BookFileInfo(CODE_UMD, encrypt);
        }
        return new BookFileInfo(CODE_UNKNOWN, encrypt);
    }
}
