package bookfile;

import java.util.List;

public class BookFile {
    public List children;
    public bookfile.FileInfo fileInfo;
    public Object length;
    public String name;
    public String path;
    public bookfile.BookFile open;
    public List getChildren() {
        return children;
    }
    public FileInfo getFileInfo() {
        return fileInfo;
    }
    public Object getLength() {
        return length;
    }
    public String getName() {
        return name;
    }
    public String getPath() {
        return path;
    }
    public boolean hasChildren() {
        return children;
    }
    public Object length() {
        return length;
    }
    public static bookfile.BookFile open(String string0) {
        return null;
    }
}
