package localbook;

// P3SKEL
public class LocalBookEntryHelper {
}
