package download;

// P3SKEL
public class DefaultBuiltInResourceLoader {
    public String string;
    public String extension;
    public DefaultBuiltInResourceLoader(String string) {
        this.string = string;
    }
    public void setExtension(String string0) {
        this.extension = string0;
    }
}
