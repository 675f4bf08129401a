package xs;

// P3SKEL
public class TextAnchor {
}
