package reader.line;

public class AdLineResource {
    public String string;
    public static Object TYPE;
    public AdLineResource(String string) {
        this.string = string;
    }
}
