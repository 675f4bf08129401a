package segment;

/**
 * How the sentence splitter reads the text it is given.
 */
public final class SplitAdaptor {

    /** The text is split as it is (Java strings); offsets count its characters. */
    public static final int ENCODE = 0;

    private SplitAdaptor() {
    }
}
