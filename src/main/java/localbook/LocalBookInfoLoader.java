package localbook;

// P3SKEL
public class LocalBookInfoLoader {
}
