package app.cloudaction;

import cloudaction.CloudAction;

/**
 * Puts one book on the cloud shelf. Callers pass it as a shelf record (type 1, reading offset 0,
 * time 0 for a book just added); the cloud shelf keeps only the book id.
 */
public class CloudActionRequest extends CloudAction {

    public CloudActionRequest(long bookId, int type, int offset, long time) {
        super(new long[]{bookId});
    }

    @Override
    public String getMethod() {
        return "add";
    }
}
