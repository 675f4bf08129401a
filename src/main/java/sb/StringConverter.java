package sb;

// P3SKEL
public class StringConverter {
}
