package bookfile;

/**
 * What is known of a book file: whether it is there to be read.
 */
public class FileInfo {
    public boolean valid;

    public boolean isValid() {
        return valid;
    }
}
