package app.segment;

/**
 * Prepares a read-aloud chunk for the speech engine: full-width Latin letters, digits and signs
 * become their ASCII forms, which the engines read as letters and numbers.
 */
public class TextConverter {
    private static final TextConverter INSTANCE = new TextConverter();

    public static TextConverter getInstance() {
        return INSTANCE;
    }

    public String convert(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch >= '\uFF01' && ch <= '\uFF5E') {
                ch = (char) (ch - 0xFEE0);
            }
            sb.append(ch);
        }
        return sb.toString();
    }
}
