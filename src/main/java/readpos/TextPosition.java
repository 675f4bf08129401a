package readpos;

// P3SKEL
public class TextPosition {
}
