package app.adv.data;

public class DownloadNotifier {
}
