/*
 * Computes a file's MD5 by streaming it through a MessageDigest in 8 KB reads, so large files are
 * never held in memory whole, then renders the digest as hex.
 */
package checksum;

import com.tencent.mars.xlog.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The MD5 checksum of a file, as lower-case hex; "" when the file cannot be read.
 */
public class ChecksumUtil {
    public static String getFileChecksum(String path) {
        File file = path == null ? null : new File(path);
        // isFile is false for directories and missing paths alike, so both return before any
        // stream opens.
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking gives 0..255, so byte -1 prints as "ff" and 0x0A as "0a"; the 16 digest
                // bytes make 32 characters.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            // The failure is logged, and callers then get the same empty result as for a missing
            // file.
            Log.printErrStackTrace("ChecksumUtil", e, null, null);
            return "";
        }
    }
}
