package advsupport;

// P3SKEL
public interface AdvListener {
}
