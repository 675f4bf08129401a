package download;

// P3SKEL
public interface AdvListener {
}
