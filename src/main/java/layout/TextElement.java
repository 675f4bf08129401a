package layout;

public class TextElement {
}
