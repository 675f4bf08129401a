package advert;

// P3SKEL
public class AdvManager {
}
