package handle;

// P3SKEL
public class DownloadHandle {
}
