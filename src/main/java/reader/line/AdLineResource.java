package reader.line;

// P3SKEL
public class AdLineResource {
    public String string;
    public static Object TYPE;
    public AdLineResource(String string) {
        this.string = string;
    }
}
