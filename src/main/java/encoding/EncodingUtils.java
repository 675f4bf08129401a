package encoding;

// P3SKEL
public class EncodingUtils {
}
