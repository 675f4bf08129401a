package bookfile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A book file on storage (or a folder holding book files): its path, name, size and the entries
 * a book may be found in.
 */
public class BookFile {
    private final File file;
    private final FileInfo fileInfo;

    private BookFile(File file) {
        this.file = file;
        this.fileInfo = new FileInfo();
        this.fileInfo.valid = file.isDirectory() || (file.isFile() && file.canRead() && file.length() > 0);
    }

    public static BookFile open(String path) {
        if (path == null) {
            return null;
        }
        File f = new File(path);
        return f.exists() ? new BookFile(f) : null;
    }

    public List<BookFile> getChildren() {
        List<BookFile> children = new ArrayList<>();
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                children.add(new BookFile(child));
            }
        }
        return children;
    }

    public boolean hasChildren() {
        String[] names = file.list();
        return names != null && names.length > 0;
    }

    public FileInfo getFileInfo() {
        return fileInfo;
    }

    public long getLength() {
        return file.length();
    }

    public String getName() {
        return file.getName();
    }

    public String getPath() {
        return file.getPath();
    }
}
