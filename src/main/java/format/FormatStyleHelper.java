package format;

// P3SKEL
public class FormatStyleHelper {
}
