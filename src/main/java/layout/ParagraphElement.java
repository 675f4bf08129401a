package layout;

/** One element of a paragraph: a word, or a single CJK character. */
public abstract class ParagraphElement {
}
