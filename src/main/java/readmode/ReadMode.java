package readmode;

// P3SKEL
public class ReadMode {
    public Object NORMAL;
    public Object mode;
}
