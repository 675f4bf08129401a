package bookfile;

import android.text.TextUtils;

import com.tencent.mars.xlog.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A book's file: a file on the device, or an entry inside a zip container (an EPUB), named
 * "container:entry". A container's children are its entries.
 */
public class BookFile {
    private static final String TAG = "BookFile";
    private final String containerPath;
    private final String entryName;

    private BookFile(String containerPath, String entryName) {
        this.containerPath = containerPath;
        this.entryName = entryName;
    }

    /** The file at path, or null when there is none. */
    public static BookFile open(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        return new BookFile(path, null);
    }

    /** A file ("path") or an entry of a container ("container:entry"). */
    public static BookFile fromPath(String path) {
        int colon = path.indexOf(':');
        if (colon > 0 && !new File(path).exists()) {
            return new BookFile(path.substring(0, colon), path.substring(colon + 1));
        }
        return new BookFile(path, null);
    }

    /** The entry called name inside this container. */
    public BookFile child(String name) {
        return new BookFile(containerPath, name);
    }

    public boolean isEntry() {
        return entryName != null;
    }

    public String getPath() {
        return entryName == null ? containerPath : containerPath + ":" + entryName;
    }

    /** The path of the file on the device that holds this one. */
    public String getContainerPath() {
        return containerPath;
    }

    public String getEntryName() {
        return entryName;
    }

    public String getName() {
        String path = entryName == null ? containerPath : entryName;
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public long length() {
        if (entryName == null) {
            return new File(containerPath).length();
        }
        try (ZipFile zip = new ZipFile(containerPath)) {
            ZipEntry entry = zip.getEntry(entryName);
            return entry == null ? 0 : entry.getSize();
        } catch (IOException e) {
            return 0;
        }
    }

    public boolean exists() {
        if (entryName == null) {
            return new File(containerPath).exists();
        }
        try (ZipFile zip = new ZipFile(containerPath)) {
            return zip.getEntry(entryName) != null;
        } catch (IOException e) {
            return false;
        }
    }

    /** What the file is: a file that is there and can be read. */
    public FileInfo getFileInfo() {
        FileInfo info = new FileInfo();
        info.valid = exists();
        return info;
    }

    /** The entries of a zip container (empty for anything else). */
    public List<BookFile> getChildren() {
        if (entryName != null) {
            return Collections.emptyList();
        }
        List<BookFile> children = new ArrayList<>();
        try (ZipFile zip = new ZipFile(containerPath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (!entry.isDirectory()) {
                    children.add(new BookFile(containerPath, entry.getName()));
                }
            }
        } catch (IOException e) {
            return Collections.emptyList();
        }
        return children;
    }

    public boolean hasChildren() {
        return !getChildren().isEmpty();
    }

    /** The content; for an entry, the stream closes its container when it is closed. */
    public InputStream openStream() throws IOException {
        if (entryName == null) {
            return new FileInputStream(containerPath);
        }
        final ZipFile zip = new ZipFile(containerPath);
        ZipEntry entry = zip.getEntry(entryName);
        if (entry == null) {
            zip.close();
            throw new IOException("no entry " + entryName + " in " + containerPath);
        }
        InputStream in;
        try {
            in = zip.getInputStream(entry);
        } catch (IOException | RuntimeException e) {
            zip.close();
            throw e;
        }
        return new java.io.FilterInputStream(in) {
            @Override
            public void close() throws IOException {
                try {
                    super.close();
                } finally {
                    zip.close();
                }
            }
        };
    }

    @Override
    public String toString() {
        return getPath();
    }
}
