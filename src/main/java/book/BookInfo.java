package book;

import java.io.File;

/**
 * One row of the local-file lists (import page, device scan, archive browser): a book file, a
 * folder, an archive or a group title.
 * status: 0 not selected, 1 selected, 2 folder, 3 already on the shelf, 4 archive.
 * type: the file's format, its upper-case extension ("TXT", "EPUB").
 * sourceType 1: an entry inside an archive, reached through its File object.
 * viewType 10: a group title row, which shows only its name.
 */
public class BookInfo implements Comparable<BookInfo> {
    private String name = "";
    private int status;
    private String size = "";
    private String type = "";
    private long modifiedTime;
    private long length;
    private String path = "";
    private String author = "";
    private int sourceType;
    private int viewType;
    private File file;

    public BookInfo() {
    }

    public BookInfo(String name, int status, String size, String type) {
        this.name = name;
        this.status = status;
        this.size = size;
        this.type = type;
    }

    public BookInfo(String name, int status, String size, String type, long modifiedTime, long length) {
        this(name, status, size, type);
        this.modifiedTime = modifiedTime;
        this.length = length;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSize() {
        return size;
    }

    public String getType() {
        return type;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public long getLength() {
        return length;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getAuthor() {
        return author;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    /**
     * Books come before folders and archives; within a kind, names compare ignoring case.
     */
    @Override
    public int compareTo(BookInfo other) {
        boolean folder = status == 2 || status == 4;
        boolean otherFolder = other.status == 2 || other.status == 4;
        if (folder != otherFolder) {
            return folder ? 1 : -1;
        }
        return String.CASE_INSENSITIVE_ORDER.compare(name, other.name);
    }
}
