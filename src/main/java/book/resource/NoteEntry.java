package book.resource;

/**
 * A footnote of the book a parser found, by its id.
 */
public class NoteEntry {
}
