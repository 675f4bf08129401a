package layout;

public class ParagraphElement {
}
