package book.load;

/**
 * The style sheet of a parsed book's documents.
 */
public interface EpubLoadListener {
}
