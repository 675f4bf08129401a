/*
 * Supplies a path string for a given index and file size. Implementations decide the mapping.
 */
package filepath;

public interface FilePathProvider {
    String getFilePath(int index, long fileSize);
}
