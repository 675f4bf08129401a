package adv;

// P3SKEL
public interface AdvListener {
}
