package adv;

// P3SKEL
public interface AdRequestCallback {
}
