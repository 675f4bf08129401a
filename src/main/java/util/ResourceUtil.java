package util;

// P3SKEL
public class ResourceUtil {
}
