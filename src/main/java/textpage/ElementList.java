package textpage;

// P3SKEL
public class ElementList {
}
