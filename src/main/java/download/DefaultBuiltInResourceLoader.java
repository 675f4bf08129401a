/*
 * Stores a string from construction and an extension and file name set later; it loads nothing
 * itself.
 */
package download;

public class DefaultBuiltInResourceLoader {
    public String string;
    public String extension;
    public Object fileName;
    public DefaultBuiltInResourceLoader(String string) {
        this.string = string;
    }
    public void setExtension(String string0) {
        this.extension = string0;
    }
    public void setFileName(Object object0) {
        this.fileName = object0;
    }
}
