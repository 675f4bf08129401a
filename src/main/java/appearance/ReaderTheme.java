package appearance;

// P3SKEL
public class ReaderTheme {
}
