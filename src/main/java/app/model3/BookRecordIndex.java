/*
 * Keeps a list of books and, per book, the list of its records. removeRecord keeps the two in step
 * by dropping a book from both once its last record is removed.
 */
package app.model3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookRecordIndex {
    // Fields

    public Map<BookRecordBatch, List<BookRecord>> booksToRecords = new HashMap<BookRecordBatch, List<BookRecord>>();

    public List<BookRecordBatch> books = new ArrayList<BookRecordBatch>();

    public BookRecordIndex(
            List<BookRecordBatch> b,
            Map<BookRecordBatch, List<BookRecord>> bR) {
        // Stores the caller's list and map themselves, so later changes on either side are shared.
        books = b;
        booksToRecords = bR;
    }

    // Public methods


    public int removeRecord(BookRecord r) {
        int count = 0;
        BookRecordBatch mB = r.getParent();

        if (mB != null) {
            // The parent must be a key in booksToRecords; get returns null for a missing key and
            // this call then throws.
            booksToRecords.get(mB).remove(r);
            count = booksToRecords.get(mB).size();

            if (count == 0) {
                books.remove(mB);
                booksToRecords.remove(mB);
            }
        }

        // Returns the records left in the parent's list; 0 both when the book was just dropped and
        // when the record has no parent.
        return count;
    }

    public List<BookRecordBatch> getBooks() {
        return books;
    }

    public Map<BookRecordBatch, List<BookRecord>> getBooksToRecords(){
        return booksToRecords;
    }
}
