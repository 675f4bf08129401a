package textlayout;

public class TextLine {
}
