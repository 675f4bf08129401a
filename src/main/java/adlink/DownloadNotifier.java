package adlink;

// P3SKEL
public class DownloadNotifier {
}
