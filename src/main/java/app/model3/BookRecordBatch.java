/*
 * Book-level record that collects the ids of its member records and hands out increasing sequence
 * numbers.
 */
package app.model3;

import java.util.ArrayList;

public class BookRecordBatch extends BookRecord {
    // Members
    public ArrayList<Long> ids = new ArrayList<Long>();
    // Other members
    public int counter = 1;

    public BookRecordBatch(long id, String t) {
        BookRecordBatch.this.setTitle(t);
        ids.add(Long.valueOf(id));
    }

    // --- Methods ---
    public void addId(long id) {
        ids.add(Long.valueOf(id));
    }

    public int nextIndex() {
        // Post-increment: the first call returns 1, the next 2, and so on.
        return counter++;
    }

    public ArrayList<Long> getIds() {
        return ids;
    }
}
