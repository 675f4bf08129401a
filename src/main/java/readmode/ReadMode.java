package readmode;

// P3SKEL
public class ReadMode {
    public static readmode.ReadMode NORMAL;
    public int mode;
}
