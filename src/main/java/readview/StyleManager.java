package readview;

// P3SKEL
public class StyleManager {
}
