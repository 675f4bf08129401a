package textpos;

// P3SKEL
public class TextPosition {
}
