package book.content;

/**
 * The node of the document tree a parser is filling, where text is added.
 */
public class AdvListener {
}
