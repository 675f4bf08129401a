package epubpage;

public class TextElement {
}
