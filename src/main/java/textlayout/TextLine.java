package textlayout;

// P3SKEL
public class TextLine {
}
