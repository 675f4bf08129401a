package reader.online;

/**
 * An online book's text as the book model service hands it out (an OnlineBookInput): callers
 * hold it and give it back to the service to read chapters from.
 */
public interface ChapterLoader {
}
