package readhelper;

// P3SKEL
public class ReadPageHelper {
}
