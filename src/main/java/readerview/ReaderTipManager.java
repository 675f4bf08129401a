package readerview;

// P3SKEL
public class ReaderTipManager {
}
