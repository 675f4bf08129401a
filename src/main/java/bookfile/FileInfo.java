package bookfile;

public class FileInfo {
    public boolean valid;
    public boolean isValid() {
        return valid;
    }
}
