package adhandler;

// P10SKEL
public interface DownloadAdHandler {
}
