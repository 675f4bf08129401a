package book.entry;

/**
 * A block a book parser puts in a text model as a paragraph of its own (a table of contents
 * entry, a cover).
 */
public class ContentEntry {
}
