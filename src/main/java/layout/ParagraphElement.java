package layout;

// P3SKEL
public class ParagraphElement {
}
