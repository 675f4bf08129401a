package settings;

// P3SKEL
public class ReaderSettings {
}
