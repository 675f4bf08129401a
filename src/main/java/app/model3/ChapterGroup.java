/*
 * Mutable holder for a group of book records plus display fields such as name, label, page counts,
 * duration and progress. Equality and hashing use only key, so two groups with the same key are
 * interchangeable in hash collections whatever their items. Changing key while a group sits in a
 * HashSet or HashMap stops it from being found there.
 */
package app.model3;

import java.util.List;

public class ChapterGroup {
    /**
     * Null until setItems is called.
     */
    public List<BookRecord> items;
    public long key = 0L;
    public int pageNumber = 0;
    public int totalPages = 0;
    public String name = "";
    public String label = "";
    public long duration = 0L;
    public int progress = 0;
    public int type;

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        // Exact class comparison, so an instance of a subclass never equals a plain ChapterGroup.
        if (getClass() != obj.getClass()) return false;
        final ChapterGroup other = (ChapterGroup) obj;
        return key == other.key;
    }

    @Override
    public int hashCode() {
        // Folds the long into an int by XOR of its halves: key 0x100000002 gives 0x100000003,
        // which casts to 3.
        return (int) (key ^ (key >>> 32));
    }

    public long getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public List<BookRecord> getItems() {
        return items;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getProgress() {
        return progress;
    }

    public long getDuration() {
        return duration;
    }

    public String getLabel() {
        return label;
    }

    public ChapterGroup() {
    }

    public int getType() {
        return type;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setKey(long key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setItems(List<BookRecord> items) {
        this.items = items;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }
}
