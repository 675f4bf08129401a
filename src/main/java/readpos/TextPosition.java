package readpos;

public class TextPosition {
}
