package downloadmanager;

// P3SKEL
public class BookDownloader {
}
