package advert;

// P3SKEL
public interface AdvListener {
}
