package converter;

// P3SKEL
public class StringConverter {
}
