package position;

// P3SKEL
public class ElementList {
}
