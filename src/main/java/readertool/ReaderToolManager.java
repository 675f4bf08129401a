package readertool;

// P3SKEL
public class ReaderToolManager {
}
