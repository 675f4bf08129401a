package epubpage;

public class ParagraphElement {
}
