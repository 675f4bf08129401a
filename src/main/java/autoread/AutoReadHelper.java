package autoread;

// P3SKEL
public class AutoReadHelper {
}
