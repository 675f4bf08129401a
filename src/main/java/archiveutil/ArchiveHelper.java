package archiveutil;

import android.text.TextUtils;

import com.tencent.mars.xlog.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import format.archive.FileItem;

/**
 * Lists and extracts the entries of ZIP archives. RAR archives cannot be read here (no RAR
 * reader is on the build path): they list as null.
 */
public class ArchiveHelper {
    private static final String TAG = "ArchiveHelper";

    /**
     * The entries directly under folder dir ("" for the top) of the archive, folders included
     * (a folder that has no entry of its own is derived from the names under it); null when the
     * archive cannot be read. With recursive, every entry below dir is listed.
     */
    public static List<FileItem> listEntries(String archivePath, String dir, boolean recursive, String type) {
        if (!"ZIP".equalsIgnoreCase(type) || TextUtils.isEmpty(archivePath)) {
            return null;
        }
        String prefix = TextUtils.isEmpty(dir) ? "" : (dir.endsWith("/") ? dir : dir + "/");
        Map<String, FileItem> items = new LinkedHashMap<>();
        try (ZipFile zip = new ZipFile(archivePath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (!name.startsWith(prefix) || name.equals(prefix)) {
                    continue;
                }
                String rest = name.substring(prefix.length());
                int slash = rest.indexOf('/');
                if (!recursive && slash >= 0 && slash < rest.length() - 1) {
                    String folder = prefix + rest.substring(0, slash);
                    if (!items.containsKey(folder)) {
                        items.put(folder, new FileItem(archivePath, folder, true, 0, entry.getTime(), type));
                    }
                    continue;
                }
                boolean directory = entry.isDirectory();
                String entryName = directory ? name.substring(0, name.length() - 1) : name;
                items.put(entryName, new FileItem(archivePath, entryName, directory, entry.getSize(), entry.getTime(), type));
            }
        } catch (IOException e) {
            Log.printErrStackTrace(TAG, e, null, null);
            return null;
        }
        return new ArrayList<>(items.values());
    }

    /**
     * Writes the archive's file entry named like targetPath's last segment to targetPath.
     * Returns false when there is no such entry or it cannot be written.
     */
    public static boolean extract(String archivePath, String targetPath, String type) {
        if (!"ZIP".equalsIgnoreCase(type) || TextUtils.isEmpty(archivePath) || TextUtils.isEmpty(targetPath)) {
            return false;
        }
        File target = new File(targetPath);
        try (ZipFile zip = new ZipFile(archivePath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory() || !new File(entry.getName()).getName().equals(target.getName())) {
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                return true;
            }
        } catch (IOException e) {
            Log.printErrStackTrace(TAG, e, null, null);
        }
        return false;
    }
}
