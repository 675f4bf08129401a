package reader.tts;

import com.qq.reader.module.readpage.PagePaintContext;
import com.qq.reader.talmero.fileparse.BookFileSource;

import app.reader.page.ReadPageInfo;
import app.reader.page.TxtChapterLoader;

import com.qq.reader.model.book.entity.book.QRBook;
import com.qq.reader.talmero.fileparse.FileGroup;
import element.TextElementArea;

import java.util.ArrayList;
import java.util.List;

import page.BookResource;
import paging.ChapterContent;
import paging.PdfTtsController;
import position.ElementList;
import position.TextPosition;
import reader.online.AbstractBookInput;
import reader.pagination.ChapterPageLayout;
import reader.pagination.PageLayout;
import textpage.ReaderTextPage;

/**
 * The page engine of a text book: it keeps the page on screen as a place in the input's current
 * buffer, fills it through the book core's paint context, and turns to the pages before and
 * after it. When a page reaches the end of a buffer the input is asked for the next one.
 */
public class TextPageEngine extends TtsEngineBase implements PdfTtsController {

    private final BaseTtsController2 core;
    private AbstractBookInput input;
    private PageLayout layout;
    private int pageStart;
    private PagePaintContext.Page page;
    private TxtChapterLoader chapterLoader;

    public TextPageEngine(BaseTtsController2 core) {
        this.core = core;
    }

    @Override
    public void loadBook(BookFileSource book) {
        input = book instanceof AbstractBookInput ? (AbstractBookInput) book : null;
        layout = null;
        page = null;
        pageStart = 0;
    }

    private PageLayout layout() {
        if (input == null) {
            return null;
        }
        PageLayout current = input.getCurrentChapter();
        if (current != layout) {
            layout = current;
            page = null;
            pageStart = 0;
            if (current != null && current.pendingLine != null) {
                pageStart = input.charIndexOf(current, current.pendingLine);
            }
        }
        return layout;
    }

    /** Shows the page starting at the place (its buffer is the input's current one). */
    public boolean jumpTo(TextPosition position) {
        PageLayout current = layout();
        if (current == null) {
            return false;
        }
        pageStart = input.charIndexOf(current, position);
        page = null;
        return true;
    }

    /** The page on screen, filled on first use once the paint context has a size. */
    public PagePaintContext.Page getPage() {
        PageLayout current = layout();
        PagePaintContext paint = core.getPaintContext();
        if (page == null && current != null && paint != null && paint.getPageWidth() > 0) {
            page = paint.layoutPage(current.text, pageStart);
        }
        return page;
    }

    /** The characters of the page on screen as text areas (place and box), for the read-aloud mark. */
    public void fillElementAreas(List<TextElementArea> areas) {
        areas.clear();
        PagePaintContext.Page current = getPage();
        if (current == null) {
            return;
        }
        for (PagePaintContext.Line line : current.lines) {
            float left = line.x;
            for (int i = line.start; i < line.end; i++) {
                float right = left + core.getPaintContext().getPaint().measureText(current.text, i, i + 1);
                TextElementArea area = new TextElementArea(input.positionOf(layout, i), 1, false, false, null, null,
                        left, line.top, right, line.bottom, i);
                area.setLeft(left);
                area.setTop(line.top);
                area.setRight(right);
                area.setBottom(line.bottom);
                areas.add(area);
                left = right;
            }
        }
    }

    /** The page after the one on screen, or null at the end of the text. */
    public PagePaintContext.Page peekNext() {
        PagePaintContext.Page current = getPage();
        if (current == null || current.end >= current.text.length()) {
            return null;
        }
        return core.getPaintContext().layoutPage(current.text, current.end);
    }

    /** The page before the one on screen, or null at the start of the text. */
    public PagePaintContext.Page peekPrevious() {
        PagePaintContext.Page current = getPage();
        if (current == null || current.start <= 0) {
            return null;
        }
        PagePaintContext paint = core.getPaintContext();
        return paint.layoutPage(current.text, paint.findPreviousPageStart(current.text, current.start));
    }

    public boolean nextPage() {
        PagePaintContext.Page current = getPage();
        if (current == null) {
            return false;
        }
        if (current.end >= current.text.length()) {
            try {
                if (input.nextPage() && layout() != null) {
                    page = null;
                    notifyPageChange(getCurrentPoint());
                    return true;
                }
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
            return false;
        }
        pageStart = current.end;
        page = null;
        notifyPageChange(getCurrentPoint());
        return true;
    }

    public boolean prevPage() {
        PagePaintContext.Page current = getPage();
        if (current == null || current.start <= 0) {
            return false;
        }
        pageStart = core.getPaintContext().findPreviousPageStart(current.text, current.start);
        page = null;
        notifyPageChange(getCurrentPoint());
        return true;
    }

    public boolean isFirstPage() {
        return pageStart <= 0 && (input == null || input.isFirstPage(layout));
    }

    public boolean isLastPage() {
        PagePaintContext.Page current = getPage();
        return current != null && current.end >= current.text.length()
                && input.isPageEnd(layout, 0);
    }

    /** Lays the page out again, as after a change of size, font or spacing. */
    @Override
    public void play() {
        page = null;
        if (getPage() != null) {
            notifyPageStart(getCurrentPoint());
        }
    }

    @Override
    public void pause() {
        // A page engine does no work between calls, so there is nothing running to hold.
    }

    @Override
    public void stop() {
        page = null;
    }

    @Override
    public Span getSpan() {
        range.setRange(getCurrentPage(), getTotalPages());
        return range;
    }

    /** The page's number, 1-based, counted in pages of the current page's length. */
    @Override
    public int getCurrentPage() {
        PagePaintContext.Page current = getPage();
        if (current == null) {
            return 0;
        }
        int perPage = Math.max(1, current.end - current.start);
        return current.start / perPage + 1;
    }

    @Override
    public int getTotalPages() {
        PagePaintContext.Page current = getPage();
        if (current == null) {
            return 0;
        }
        int perPage = Math.max(1, current.end - current.start);
        return Math.max(getCurrentPage(), (current.text.length() + perPage - 1) / perPage);
    }

    /** How far into the buffer the page ends, from 0 to 1. */
    @Override
    public Double getProgressValue() {
        PagePaintContext.Page current = getPage();
        if (current == null || current.text.length() == 0) {
            return 0d;
        }
        return (double) current.end / current.text.length();
    }

    @Override
    public TextPosition getStartPoint() {
        PageLayout current = layout();
        if (current == null) {
            return null;
        }
        return input.positionOf(current, pageStart);
    }

    @Override
    public TextPosition getEndPoint() {
        PagePaintContext.Page current = getPage();
        if (current == null) {
            return null;
        }
        return input.positionOf(layout, current.end);
    }

    @Override
    public ElementList getCurrentOffset() {
        return getCurrentPoint();
    }

    @Override
    public ElementList getCurrentPoint() {
        PagePaintContext.Page current = getPage();
        if (current == null) {
            return null;
        }
        return new ElementList(getStartPoint(), getEndPoint(), current.getText());
    }

    @Override
    public String getTextBetween(TextPosition from, TextPosition to) {
        PageLayout current = layout();
        if (current == null) {
            return "";
        }
        int start = input.charIndexOf(current, from);
        int end = input.charIndexOf(current, to);
        return start < end ? current.text.substring(start, end) : "";
    }

    @Override
    public boolean hasContent() {
        PageLayout current = layout();
        return current != null && current.text.length() > 0;
    }

    /** The page engine plays nothing aloud; it is "playing" while a page is shown. */
    @Override
    public boolean isPlaying() {
        return page != null;
    }

    /** Pages are laid out on the calling thread, so no jump is ever still running. */
    @Override
    public boolean locatePositionBusy() {
        return false;
    }

    @Override
    public TextPosition getPointByRatio(double ratio) {
        PageLayout current = layout();
        if (current == null) {
            return null;
        }
        int index = (int) Math.max(0, Math.min(current.text.length(), Math.round(ratio * current.text.length())));
        return input.positionOf(current, index);
    }

    /** The character where the line at the height y of the page starts, or -1. */
    @Override
    public int getPageOffset(float y) {
        PagePaintContext.Page current = getPage();
        PagePaintContext.Line line = current == null ? null : current.lineAt(y);
        return line == null ? -1 : line.start;
    }

    /** The character under x on the page's first line, or -1. */
    @Override
    public int getPageByX(float x) {
        PagePaintContext.Page current = getPage();
        if (current == null || current.lines.isEmpty()) {
            return -1;
        }
        PagePaintContext.Line line = current.lines.get(0);
        PagePaintContext paint = core.getPaintContext();
        int count = paint.getPaint().breakText(current.text, line.start, line.end, true, Math.max(0, x - line.x), null);
        return line.start + count;
    }

    @Override
    public String getEngineName() {
        return "text";
    }

    // Scroll reading: the presenters take the text a buffer at a time and lay it out as scroll
    // pages, a page's height of lines each.

    @Override
    public void setChapterLoader(TxtChapterLoader chapterLoader) {
        this.chapterLoader = chapterLoader;
    }

    /**
     * The bytes [start, start + length) of the input's text as a buffer of their own (cut at
     * characters, clamped to the text), its place kept as its pending line.
     */
    @Override
    public PageLayout layoutChapter(long start, long length, boolean measure, boolean preload) {
        PageLayout whole = input == null ? null : input.getCurrentChapter();
        if (whole == null) {
            return null;
        }
        TextPosition from = new TextPosition();
        from.setOffset(start);
        TextPosition to = new TextPosition();
        to.setOffset(start + length);
        int fromChar = input.charIndexOf(whole, from);
        int toChar = Math.max(fromChar, input.charIndexOf(whole, to));
        if (start + length >= whole.charOffset + whole.byteCount) {
            toChar = whole.text.length();
        }
        long fromByte = input.byteOffsetOf(whole, fromChar);
        ChapterPageLayout part = new ChapterPageLayout();
        part.bookContext = input;
        part.startPos = whole.startPos;
        part.charOffset = whole.charOffset + fromByte;
        part.byteCount = (int) (input.byteOffsetOf(whole, toChar) - fromByte);
        part.text = whole.text.substring(fromChar, toChar);
        part.isCompleted = toChar >= whole.text.length();
        part.pendingLine = input.positionOf(whole, fromChar);
        return part;
    }

    @Override
    public List<ReadPageInfo> buildPages(PageLayout layout, QRBook book, long start, boolean fromEnd) {
        return buildScrollPages(layout, book, start);
    }

    /** An online chapter's pages, under the chapter's id; their places are places in that chapter. */
    @Override
    public List<ReadPageInfo> buildPages(PageLayout layout, QRBook book) {
        if (layout == null) {
            return new ArrayList<>();
        }
        if (layout.startPos <= 0) {
            layout.startPos = layout.chapterId;
        }
        return buildScrollPages(layout, book, layout.chapterId);
    }

    /** How far into the text the place lies, by its offset in the book's length. */
    @Override
    public double getPercent(TextPosition position) {
        long length = core.getBookLength();
        if (position == null || length <= 0) {
            return 0d;
        }
        return Math.min(1d, Math.max(0d, (double) position.getOffset() / length));
    }

    /** How far into the book the chapter of the place (else chapterId) lies, by chapter count. */
    @Override
    public double calculatePercent(TextPosition position, long chapterId) {
        int count = getMaxChapterId();
        if (count <= 0) {
            return 0d;
        }
        long chapter = position != null && position.getType() == TextPosition.TYPE_CHAPTER
                ? position.getChapterIndex() : chapterId;
        return Math.min(1d, Math.max(0d, (double) (chapter - 1) / count));
    }

    /** The number of chapters of an online book (its file group's count, known before its chapter list), 0 for other inputs. */
    @Override
    public int getMaxChapterId() {
        return input instanceof FileGroup ? ((FileGroup) input).getFileCount() : 0;
    }

    private List<ReadPageInfo> buildScrollPages(PageLayout layout, QRBook book, long chapterId) {
        List<ReadPageInfo> pages = new ArrayList<>();
        PagePaintContext paint = core.getPaintContext();
        if (layout == null || layout.bookContext == null || paint == null || paint.getPageWidth() <= 0) {
            return pages;
        }
        AbstractBookInput source = layout.bookContext;
        String text = layout.text;
        int from = 0;
        while (from < text.length()) {
            PagePaintContext.Page laidOut = paint.layoutPage(text, from);
            if (laidOut.end <= from) {
                break;
            }
            ReaderTextPage textPage = new ReaderTextPage();
            textPage.setChapterId((int) chapterId);
            textPage.setPageType(3);
            textPage.pageIndex = pages.size();
            textPage.startPos = offsetOf(source.positionOf(layout, laidOut.start));
            textPage.endPos = offsetOf(source.positionOf(layout, laidOut.end));
            for (PagePaintContext.Line line : laidOut.lines) {
                textPage.getLines().add(contentLine(source, layout, line, paint));
            }
            ReadPageInfo<ReaderTextPage> pageInfo = chapterLoader != null
                    ? chapterLoader.createPage(textPage) : new ReadPageInfo<>(textPage, book);
            pageInfo.setChapterId(chapterId);
            pageInfo.setPageType(3);
            pageInfo.setPageIndex(textPage.pageIndex);
            pageInfo.setStartOffset(textPage.startPos);
            pageInfo.setEndOffset(textPage.endPos);
            pageInfo.setWordCount(laidOut.end - laidOut.start);
            pageInfo.computePageId();
            pages.add(pageInfo);
            from = laidOut.end;
        }
        for (ReadPageInfo pageInfo : pages) {
            ((ReaderTextPage) pageInfo.getPageData()).pageSize = pages.size();
        }
        return pages;
    }

    /**
     * A laid-out line with the place of each of its characters, where each is drawn (x at the
     * baseline; the text selection hit-tests them) and its range in the text.
     */
    private static ChapterContent contentLine(AbstractBookInput source, PageLayout layout, PagePaintContext.Line line,
            PagePaintContext paint) {
        ChapterContent content = new ChapterContent();
        BookResource resource = new BookResource(layout.text.substring(line.start, line.end));
        resource.setTop(line.top);
        resource.setHeight(line.bottom - line.top);
        resource.setChapterIndex(layout.startPos);
        TextPosition[] positions = new TextPosition[line.end - line.start];
        long[] offsets = new long[positions.length];
        float[] charPositions = new float[positions.length * 2];
        List<String> words = new ArrayList<>();
        for (int i = 0; i < positions.length; i++) {
            positions[i] = source.positionOf(layout, line.start + i);
            offsets[i] = offsetOf(positions[i]);
            words.add(String.valueOf(layout.text.charAt(line.start + i)));
            charPositions[i * 2] = line.x + paint.getPaint().measureText(layout.text, line.start, line.start + i);
            charPositions[i * 2 + 1] = line.baseline;
        }
        content.positions = positions;
        content.startPosition = source.positionOf(layout, line.start);
        content.endPosition = source.positionOf(layout, line.end);
        long first = offsetOf(content.startPosition);
        resource.setRange(new long[]{first, offsets.length > 0 ? offsets[offsets.length - 1] : first});
        resource.setOffsets(offsets);
        resource.setCharPositions(charPositions);
        resource.setTextOffsets(new float[]{line.start, line.end});
        resource.setParagraphEnd(line.end == layout.text.length() || layout.text.charAt(line.end) == '\n');
        resource.setBaseOffset(layout.charOffset);
        int paragraph = 0;
        for (int i = layout.text.indexOf('\n'); i >= 0 && i < line.start; i = layout.text.indexOf('\n', i + 1)) {
            paragraph++;
        }
        resource.setParagraphIndex(paragraph);
        content.resource = resource;
        content.wordElement = words;
        return content;
    }

    /** A place's offset: in its chapter for a chapter place, else in the book. */
    private static long offsetOf(TextPosition position) {
        return position.getType() == TextPosition.TYPE_CHAPTER ? position.getChapterOffset() : position.getOffset();
    }
}
