package app.adv.data;

// P3SKEL
public class DownloadNotifier {
}
