package textpos;

public class TextPosition {
}
