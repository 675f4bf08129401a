package convert;

// P3SKEL
public class StringConverter {
}
