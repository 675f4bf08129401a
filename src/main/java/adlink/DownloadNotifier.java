/*
 * A class with no fields or methods; only the implicit constructor exists.
 */
package adlink;

public class DownloadNotifier {
}
