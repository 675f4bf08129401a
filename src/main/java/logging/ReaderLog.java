package logging;

// P3SKEL
public class ReaderLog {
    public static void info(String string0, String string1) {}
}
