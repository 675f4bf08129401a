package parser;

public class ParserRegistry {
    public Object instance;
    public static Object getInstance() {
        return null;
    }
}
