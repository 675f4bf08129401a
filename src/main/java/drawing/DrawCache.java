package drawing;

// P3SKEL
public class DrawCache {
}
