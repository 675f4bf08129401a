package readtime;

/** The reading time of the page, in milliseconds, as the read-time records take it. */
public interface ReadTimeSource {
    long getReadTime();
}
