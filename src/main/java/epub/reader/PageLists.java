/*
 * Holds a chapter's page contents split into head and tail lists, each wrapped by
 * Collections.synchronizedList so single add and clear calls are synchronized. The two counters
 * are plain fields that clearPages sets back to 0.
 */
package epub.reader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import chapter.ChapterPage;
import xs.ContentElement;

public class PageLists {
    public List<ContentElement> headPages;
    public List<ContentElement> tailPages;

    public int headCount;
    public int tailCount;

    public PageLists() {
        headPages = Collections.synchronizedList(new ArrayList<ContentElement>());
        tailPages = Collections.synchronizedList(new ArrayList<ContentElement>());
    }

    /**
     * 页面内容分成前后两段
     *
     * @param pages
     */
    public void distributePages(List<ChapterPage> pages) {
        // The first size/2 pages go to head and the rest to tail, while a single page goes to
        // head; for example, with 5 pages, pages 0 and 1 go to head and pages 2 to 4 go to tail.
        // The lists are appended to, so earlier contents stay until clearPages runs.
        int size = pages.size();
        for (int i = 0; i < size; i++) {
            ChapterPage chapterPage = pages.get(i);
            if (i < (size / 2) || size == 1) {
                headPages.addAll(chapterPage.getContents());
            } else {
                tailPages.addAll(chapterPage.getContents());
            }
        }
    }

    public void clearPages() {
        headPages.clear();
        tailPages.clear();
        headCount = 0;
        tailCount = 0;
    }
}
