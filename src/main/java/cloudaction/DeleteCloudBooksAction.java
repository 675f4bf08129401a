/*
 * Cloud shelf action sending method "del" for the given books, whose ids are copied from the list
 * into a long array in list order.
 */
package cloudaction;

import java.util.List;

/**
 * Removes books from the cloud shelf.
 */
public class DeleteCloudBooksAction extends CloudAction {

    public DeleteCloudBooksAction(List<Long> bookIds) {
        super(toArray(bookIds));
    }

    private static long[] toArray(List<Long> bookIds) {
        long[] ids = new long[bookIds.size()];
        // Unboxes each Long, so a null entry throws NullPointerException; an empty list gives an
        // empty array.
        for (int i = 0; i < ids.length; i++) {
            ids[i] = bookIds.get(i);
        }
        return ids;
    }

    @Override
    public String getMethod() {
        return "del";
    }
}
