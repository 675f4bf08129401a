package bookfile;

// P3SKEL
public class FileInfo {
    public boolean valid;
    public boolean isValid() {
        return valid;
    }
}
