/*
 * Keeps the ordered chapter paths, their numeric offsets and two indexes between positions and
 * chapter ids; subclasses decide how a position becomes a path prefix or URL. Positions are
 * indexes into paths. offsets is filled separately through addOffset, so the two lists line up
 * only when one offset is added per path, in order. rebuildIndex reads chapters from the book and
 * must run after they are set.
 */
package book.content;

import android.util.SparseArray;
import android.util.SparseIntArray;

import format.epub.common.chapter.EPubChapter;

import reader.book.BookInterface;

import java.util.ArrayList;
import java.util.List;

public abstract class ChapterList {

    public final List<String> paths = new ArrayList();
    public BookInterface book;
    public List<Long> offsets = new ArrayList();
    public SparseIntArray pageToChapterId = new SparseIntArray();
    public SparseArray<List<Integer>> chapterToPages = new SparseArray();


    public ChapterList(BookInterface book) {
        this.book = book;
    }

    public void rebuildIndex() {
        this.pageToChapterId.clear();
        this.chapterToPages.clear();
        int pageCount = this.getCount();
        EPubChapter chap = null;

        // Positions without a chapter inherit the last non-null one. Example: chapters at 0 and 3
        // with count 5 map positions 0 to 2 to the first id and 3 to 4 to the second; positions
        // before the first chapter stay out of both indexes.
        for (int i = 0; i < pageCount; i++) {
            EPubChapter curChap = this.book.getChapter(i);
            if (curChap != null) {
                chap = curChap;
            }

            if (chap != null) {
                this.pageToChapterId.put(i, chap.getChapterId());
                List<Integer> pageIndexes = this.chapterToPages.get(chap.getChapterId());
                if (pageIndexes == null) {
                    pageIndexes = new ArrayList();
                    this.chapterToPages.put(chap.getChapterId(), pageIndexes);
                }
                pageIndexes.add(i);
            }
        }

    }

    public abstract String resolvePath(String path);

    public abstract String getPrefix(int index);

    public long getOffset(int baseOffset) {
        // Indexes out of range, negative or past the end, return -1 instead of throwing.
        return baseOffset < this.offsets.size() && baseOffset >= 0 ?
                this.offsets.get(baseOffset) : -1;
    }

    public void setPaths(List<String> paths) {
        // Copies the caller's entries into the same final list object instead of keeping the
        // caller's list.
        this.paths.clear();
        this.paths.addAll(paths);
    }

    public void addOffset(long offset) {
        this.offsets.add(offset);
    }

    public abstract void setBaseUrl(String url);

    public List<String> getPaths() {
        return this.paths;
    }

    public int getCount() {
        return this.paths.size();
    }

    public String getPath(int index) {
        return this.paths.get(index);
    }

}
