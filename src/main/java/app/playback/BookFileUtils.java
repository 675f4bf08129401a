package app.playback;

import android.text.TextUtils;

import com.qq.reader.core.config.AppConstant;
import com.qq.reader.core.utils.FileUtils;
import com.qq.reader.utils.BookFileFilter;
import com.tencent.mars.xlog.Log;

import app.bookfile.BookFileChecker;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;

import text.charset.CharsetDetector2;

/**
 * What a book file is, judged from its name and its first bytes: its format, whether it is an
 * archive, an EPUB container, a trial or an encrypted edition, and the encoding of its text.
 */
public class BookFileUtils {
    private static final String TAG = "BookFileUtils";
    /** Bytes read from the start of a text file to detect its encoding. */
    private static final int SAMPLE_SIZE = 4096;

    /** The format of a file: its upper-case extension ("TXT", "ZIP"), "" when it has none. */
    public static String getFileType(File file) {
        String name = file == null ? null : file.getName();
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return "";
        }
        return name.substring(dot + 1).toUpperCase(Locale.ROOT);
    }

    /** ZIP and RAR files are browsed like folders. */
    public static boolean isArchive(String type) {
        return "ZIP".equalsIgnoreCase(type) || "RAR".equalsIgnoreCase(type);
    }

    /** A format the shelf can take: the book formats and the other supported ones. */
    public static boolean isSupportedFormat(String type) {
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        String suffix = "." + type.toLowerCase(Locale.ROOT);
        for (String s : BookFileFilter.bookSuffixes) {
            if (s.equals(suffix)) {
                return true;
            }
        }
        for (String s : BookFileFilter.otherSuffixes) {
            if (s.equals(suffix)) {
                return true;
            }
        }
        return false;
    }

    /** 1 when the file is a zip container (an EPUB), 0 otherwise or when it cannot be read. */
    public static int checkFileType(String path) {
        byte[] head = readHead(path, 4);
        if (head != null && head.length == 4 && head[0] == 'P' && head[1] == 'K' && head[2] == 3 && head[3] == 4) {
            return 1;
        }
        return 0;
    }

    /**
     * The encoding code of a text file from its first bytes (see CharsetDetector2), 100 for a UMD
     * book; 0 when the file is empty or cannot be read.
     */
    public static int detectEncoding(String path) {
        byte[] head = readHead(path, SAMPLE_SIZE);
        if (head == null || head.length == 0) {
            return 0;
        }
        if (BookFileChecker.getFileInfo(path).getCode() == BookFileChecker.CODE_UMD) {
            return BookFileChecker.CODE_UMD;
        }
        try {
            return CharsetDetector2.detect(head);
        } catch (Exception e) {
            Log.printErrStackTrace(TAG, e, null, null);
            return 0;
        }
    }

    /** Whether a trial edition (same name, extension .trial) lies beside the book. */
    public static boolean isTrialSource(String path) {
        if (TextUtils.isEmpty(path) || path.lastIndexOf('.') < 0) {
            return false;
        }
        return new File(path.substring(0, path.lastIndexOf('.')) + ".trial").exists();
    }

    /** A trial edition holds only the free chapters of a paid book. */
    public static boolean isChargedBook(String path) {
        return path != null && path.toLowerCase(Locale.ROOT).endsWith(".trial");
    }

    /** The hard-cover edition of a book is its EPUB file. */
    public static boolean isHardCover(String path) {
        return path != null && path.toLowerCase(Locale.ROOT).endsWith(".epub");
    }

    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isInvalidPath(String path) {
        return TextUtils.isEmpty(path);
    }

    /** A file the user brought in from the device, outside the app's own book folder. */
    public static boolean isImportedFile(String path) {
        return !TextUtils.isEmpty(path) && !(AppConstant.ROOT_PATH.length() > 0 && path.startsWith(AppConstant.ROOT_PATH));
    }

    public static void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            FileUtils.deleteFile(new File(path));
        }
    }

    /** An empty file holds no book. */
    public static boolean isIgnoredFile(String path) {
        return new File(path).length() == 0;
    }

    /** Encrypted books (.teb) start with a TEA-encrypted header. */
    public static boolean isEncrypted(String path) {
        return path != null && isEncryptedName(new File(path).getName());
    }

    public static boolean isEncryptedName(String fileName) {
        return fileName != null && fileName.toLowerCase(Locale.ROOT).endsWith(".teb");
    }

    private static byte[] readHead(String path, int max) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        int size = (int) Math.min(max, file.length());
        byte[] buffer = new byte[size];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < size) {
                int n = in.read(buffer, read, size - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            if (read < size) {
                byte[] part = new byte[read];
                System.arraycopy(buffer, 0, part, 0, read);
                return part;
            }
            return buffer;
        } catch (IOException e) {
            Log.printErrStackTrace(TAG, e, null, null);
            return null;
        }
    }
}
