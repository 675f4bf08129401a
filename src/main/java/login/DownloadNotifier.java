package login;

// P3SKEL
public class DownloadNotifier {
}
