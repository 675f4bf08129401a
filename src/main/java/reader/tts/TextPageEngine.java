package reader.tts;

import com.qq.reader.module.readpage.PagePaintContext;
import com.qq.reader.talmero.fileparse.BookFileSource;

import position.ElementList;
import position.TextPosition;
import reader.online.AbstractBookInput;
import reader.pagination.PageLayout;

/**
 * The page engine of a text book: it keeps the page on screen as a place in the input's current
 * buffer, fills it through the book core's paint context, and turns to the pages before and
 * after it. When a page reaches the end of a buffer the input is asked for the next one.
 */
public class TextPageEngine extends TtsEngineBase {

    private final BaseTtsController2 core;
    private AbstractBookInput input;
    private PageLayout layout;
    private int pageStart;
    private PagePaintContext.Page page;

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
}
