package book.resource;

/**
 * A file of the book (image, style sheet, document) a parser found, by its id.
 */
public class ResourceEntry {
}
