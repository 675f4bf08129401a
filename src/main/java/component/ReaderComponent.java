package component;

// P3SKEL
public class ReaderComponent {
}
