package reader.layout;

import android.text.TextPaint;

import aq.ChapterItem;
import page.BookResource;
import ys.LineList;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays a chapter's lines out into pages again after a page adjuster put lines in (an ad, a
 * chapter end, a purchase line).
 */
public class PageLineAdjuster {

    /**
     * From the page holding line fromLine on, the pages are filled again: a page takes lines while
     * they fit into pageHeight (a line taller than the page gets a page of its own), and each line's
     * top becomes its place on its page. Pages before it, and pages put in by hand (page index -1),
     * stay as they are.
     */
    public static void adjustLines(int fromLine, int pageHeight, LineList lineList, TextPaint textPaint) {
        List<BookResource> lines = lineList.getLines();
        List<ChapterItem> pages = lineList.getPages();
        if (fromLine < 0 || fromLine >= lines.size()) {
            return;
        }
        int first = 0;
        while (first + 1 < pages.size() && pages.get(first + 1).getStartLine() <= fromLine) {
            first++;
        }
        List<ChapterItem> result = new ArrayList<>(pages.subList(0, Math.min(first, pages.size())));
        List<ChapterItem> fixed = new ArrayList<>();
        for (int i = first; i < pages.size(); i++) {
            if (pages.get(i).getPageIndex() == -1) {
                fixed.add(pages.get(i));
            }
        }
        int pageIndex = 0;
        for (ChapterItem page : result) {
            if (page.getPageIndex() >= 0) {
                pageIndex = page.getPageIndex() + 1;
            }
        }
        int line = pages.isEmpty() || first >= pages.size() ? 0 : pages.get(first).getStartLine();
        ChapterItem page = null;
        float y = 0;
        while (line < lines.size()) {
            ChapterItem handMade = fixedPageAt(fixed, line);
            if (handMade != null) {
                result.add(handMade);
                page = null;
                line = handMade.getEndLine() + 1;
                continue;
            }
            BookResource resource = lines.get(line);
            if (page == null || (y + resource.getHeight() > pageHeight && line > page.getStartLine())) {
                page = new ChapterItem();
                page.setStartLine(line);
                page.setPageIndex(pageIndex++);
                page.setChapterIndex(resource.getChapterIndex());
                page.setCharOffset(resource.getRange()[0]);
                result.add(page);
                y = 0;
            }
            resource.setTop(y);
            page.setEndLine(line);
            y += resource.getHeight() + resource.getSpacing();
            line++;
        }
        lineList.setPages(result);
    }

    private static ChapterItem fixedPageAt(List<ChapterItem> fixed, int line) {
        for (ChapterItem page : fixed) {
            if (page.getStartLine() == line) {
                return page;
            }
        }
        return null;
    }
}
