package identify;

/** Matching a local book file to the book it is in the store. */
public final class BookIdentifier {

    private BookIdentifier() {
    }

    /** The result of a match: found (the book's details are known) or failed with a code. */
    public interface IdentifyListener {
        void onIdentifySuccess();

        void onIdentifyError(int code);
    }
}
