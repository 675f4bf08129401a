package bookcore;

// P3SKEL
public class EpubBookCore {
}
