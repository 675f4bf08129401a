package app.events;

/**
 * Where the read-aloud SDK gets the readings of polyphonic characters for the text it speaks. The
 * SDK carries it with each piece of content; the app gives the empty {@link DefaultListener}.
 */
public interface PolyphonicDataSource {
}
