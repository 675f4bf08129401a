package parser;

// P3SKEL
public class ParserRegistry {
    public Object instance;
    public static Object getInstance() {
        return null;
    }
}
