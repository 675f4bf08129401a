package filepath;

public interface FilePathProvider {
    String getFilePath(int arg0, long arg1);
}
