package adview;

// P3SKEL
public class AdViewLoader {
}
