package helper;

// P3SKEL
public class ActivityHelper {
}
