package filepath;

// P3SKEL
public interface FilePathProvider {
    String getFilePath(int arg0, long arg1);
}
