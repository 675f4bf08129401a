package reader.util;

// P3SKEL
public class BaseHolder {
}
