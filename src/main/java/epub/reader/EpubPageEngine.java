/*
 * Presents an EPUB to the text page engine one chapter at a time. ChapterInput is the input handed
 * to the superclass: it parses the book on demand, tracks the current chapter and caches a
 * ChapterText for it. ChapterText flattens a chapter's paragraphs into one string and keeps a
 * parallel array of BookmarkCodec places, so character indexes and places convert both ways. When
 * the superclass runs out of pages in a chapter, the peek and prevPage overrides cross into the
 * neighbouring chapter, and getPages cuts a whole chapter into content lines for scroll mode.
 */
package epub.reader;

import com.qq.reader.model.book.entity.book.QREPubBook;
import com.qq.reader.module.readpage.PagePaintContext;
import com.qq.reader.talmero.fileparse.BookFileSource;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import app.reader.page.BookProgressSource;
import app.reader.page.ReadPageInfo;
import bookmark.BookmarkCodec;
import chapter.ChapterPage;
import chunk.ReadChunk;
import cursor.PageInfo2;
import cursor.WordCursor;
import element.TextElementArea;
import format.epub.common.chapter.EPubChapter;
import format.epub.common.text.model.TextModel;
import online.OnlinePagePaintContext;
import page.BookResource;
import position.TextPosition;
import reader.online.AbstractBookInput;
import reader.pagination.ChapterPageLayout;
import reader.pagination.PageLayout;
import reader.tts.BaseTtsController2;
import reader.tts.TextPageEngine;
import xs.ContentElement;
import xs.TextAnchor;

/**
 * The page engine of EPUB books: the book is read a chapter (spine document) at a time, its
 * paragraphs one line of text each, and laid out like a text book's buffer. Every character's
 * place is the EPUB place of BookmarkCodec (chapter, paragraph, element, character). In scroll
 * mode it gives the chapter's pages as content lines with their word cursors.
 */
public class EpubPageEngine extends TextPageEngine implements BookSource, BookProgressSource {

    /**
     * Gives the paint context for every layout and the page width; only getPages checks it for
     * null.
     */
    private final BaseTtsController2 core;
    /**
     * The one input handed to the superclass; its chapter and textLayout are the current chapter
     * for page turns and cursors.
     */
    private final ChapterInput chapters = new ChapterInput();
    /** The chapter each caller's thread opened last: the scroll presenters load several at once. */
    private final ThreadLocal<Integer> openedChapter = new ThreadLocal<>();
    /**
     * Keyed by instance identity; every ChapterText built adds its model and nothing here removes
     * entries, so a model never seen maps to chapter 0 through chapterOf.
     */
    private final Map<TextModel, Integer> chapterOfModel = new IdentityHashMap<>();
    /**
     * The last getPages result, kept only for getPageTotal; release empties it.
     */
    private List<ChapterPage> pages = new ArrayList<>();

    public EpubPageEngine(BaseTtsController2 core) {
        super(core);
        this.core = core;
    }

    @Override
    public void loadBook(BookFileSource book) {
        // A book that is not an EpubReaderModel opens with no epub, so the input reports itself
        // invalid; open also resets to chapter 0 and drops the cached layout before super reads
        // the input.
        chapters.open(book instanceof EpubReaderModel ? (EpubReaderModel) book : null);
        super.loadBook(book == null ? null : chapters);
    }

    /** The book's text as the text engine takes it in: the chapter holding the place is current. */
    public AbstractBookInput getInput() {
        return chapters;
    }

    /** At a chapter's last page, the next chapter's first page. */
    @Override
    public PagePaintContext.Page peekNext() {
        PagePaintContext.Page next = super.peekNext();
        // Only when the superclass has no next page in this chapter and a page is shown; the next
        // chapter's first page is laid out without changing the current chapter, and null comes
        // back past the last chapter.
        if (next == null && getPage() != null) {
            ChapterText text = chapters.chapterText(chapters.chapter + 1);
            next = text == null ? null : core.getPaintContext().layoutPage(text.text, 0);
        }
        return next;
    }

    /** At a chapter's first page, the previous chapter's last page. */
    @Override
    public PagePaintContext.Page peekPrevious() {
        PagePaintContext.Page previous = super.peekPrevious();
        if (previous == null && getPage() != null) {
            ChapterText text = chapters.chapterText(chapters.chapter - 1);
            // Lays out the previous chapter from the start of its last page, found from its text
            // end.
            previous = text == null ? null : core.getPaintContext().layoutPage(text.text, lastPageStart(text));
        }
        return previous;
    }

    /** Turns back; from a chapter's first page to the previous chapter's last page. */
    @Override
    public boolean prevPage() {
        if (super.prevPage()) {
            return true;
        }
        // chapters.prevPage moves the current chapter back one, so the jump below lands in the new
        // chapter; at chapter 0 it fails and nothing changes.
        if (getPage() == null || !chapters.prevPage()) {
            return false;
        }
        ChapterText text = (ChapterText) chapters.getCurrentChapter();
        // Jumping before notifying lets listeners read the new point.
        jumpTo(chapters.positionOf(text, lastPageStart(text)));
        notifyPageChange(getCurrentPoint());
        return true;
    }

    private int lastPageStart(ChapterText text) {
        // The start of the page that ends at the chapter's end, as the paint context finds it
        // searching back.
        return core.getPaintContext().findPreviousPageStart(text.text, text.text.length());
    }

    @Override
    public String getEngineName() {
        return "epub";
    }

    // BookSource

    @Override
    public int getChapterTotal() {
        // The epub's getParagraphTotal serves as the chapter count, the same bound chapterText
        // checks; 0 with no book.
        return chapters.epub == null ? 0 : chapters.epub.getParagraphTotal();
    }

    @Override
    public int indexOf(TextPosition position) {
        // For example, with chapter 3 current, a place in chapter 5 gives 2 and one in chapter 1
        // gives -2.
        return BookmarkCodec.getChapterIndex(position.getOffset()) - chapters.chapter;
    }

    @Override
    public TextPosition getEndPosition() {
        return getEndPoint();
    }

    // BookProgressSource

    @Override
    public String getChapterTitle(TextAnchor textAnchor) {
        // Empty when there is no anchor or cursor, or when the book model is not a QREPubBook with
        // a chapter list.
        if (textAnchor == null || textAnchor.cursor == null || !(chapters.getModel() instanceof QREPubBook)) {
            return "";
        }
        int chapter = chapterOf(textAnchor.cursor.getParagraph().model);
        TextPosition position = new TextPosition();
        // The place of the anchor's element start (character 0) in its own chapter, which
        // findChapter matches against the chapter list.
        position.setOffset(BookmarkCodec.encode(chapter,
                textAnchor.cursor.getParagraphIndex(), textAnchor.cursor.getElementIndex(), 0));
        EPubChapter found = OnlinePagePaintContext.findChapter(((QREPubBook) chapters.getModel()).getChaptersList(), position);
        return found == null ? "" : found.getChapterName();
    }

    @Override
    public int getMaxChapterIndex() {
        // -1 when the book has no chapters.
        return getChapterTotal() - 1;
    }

    @Override
    public int getPageTotal() {
        return pages.size();
    }

    /** The chapter the calling thread opened last (else the current one), cut into pages. */
    @Override
    public List<ChapterPage> getPages() {
        // openedChapter is set only in seekTo, so a thread that never sought gets the current
        // chapter even while other threads lay out theirs.
        Integer chapter = openedChapter.get();
        ChapterText text = chapters.chapterText(chapter == null ? chapters.chapter : chapter);
        PagePaintContext paint = core.getPaintContext();
        // Null until the paint context exists and has a positive width, since pages cannot be laid
        // out before then.
        if (text == null || paint == null || paint.getPageWidth() <= 0) {
            return null;
        }
        List<ChapterPage> result = new ArrayList<>();
        int from = 0;
        while (from < text.text.length()) {
            PagePaintContext.Page laidOut = paint.layoutPage(text.text, from);
            // Stops if a layout does not advance, which would otherwise loop for ever.
            if (laidOut.end <= from) {
                break;
            }
            ChapterPage page = new ChapterPage();
            for (PagePaintContext.Line line : laidOut.lines) {
                page.getLines().add(contentLine(text, line));
            }
            // A page with no lines is dropped, so indexes in the result count only real pages.
            if (page.getLineCount() > 0) {
                result.add(page);
            }
            from = laidOut.end;
        }
        // Whichever thread calls last sets the count getPageTotal reports.
        pages = result;
        return result;
    }

    @Override
    public void release() {
        pages = new ArrayList<>();
    }

    @Override
    public long toPoint(WordCursor cursor) {
        // The chapter comes from the cursor's paragraph model; a model no ChapterText has
        // registered counts as chapter 0.
        return BookmarkCodec.encode(chapterOf(cursor.getParagraph().model), cursor.getParagraphIndex(),
                cursor.getElementIndex(), cursor.getCharIndex());
    }

    private int chapterOf(TextModel model) {
        // Locked because ChapterTexts register models from more than one thread.
        synchronized (chapterOfModel) {
            Integer chapter = chapterOfModel.get(model);
            return chapter == null ? 0 : chapter;
        }
    }

    /** The chapters before the page's, and the part of its own chapter up to the page's first paragraph. */
    @Override
    public double getPercent(ReadPageInfo pageInfo, ChapterPage page) {
        int total = getChapterTotal();
        // 0 for no chapters, no page or a page without lines.
        if (total <= 0 || page == null || page.getLineCount() == 0) {
            return 0d;
        }
        ContentElement first = (ContentElement) page.getLine(0);
        TextModel model = first.getStartCursor().getParagraph().model;
        // Example: 10 chapters, chapter id 3, first line in paragraph index 4 of 20: inChapter is
        // 5/20 = 0.25 and the result is (3 + 0.25) / 10 = 0.325; min keeps it at most 1.
        double inChapter = model.getParagraphNumber() == 0 ? 0d
                : (double) (first.getStartCursor().getParagraphIndex() + 1) / model.getParagraphNumber();
        return Math.min(1d, (pageInfo.getChapterId() + inChapter) / total);
    }

    @Override
    public boolean containsPosition(TextPosition position, ChapterPage page) {
        if (position == null || page == null || page.getLineCount() == 0) {
            return false;
        }
        // The page covers the inclusive range from its first line's first place to its last line's
        // last place.
        long first = page.getLine(0).getResource().getRange()[0];
        long last = page.getLine(page.getLineCount() - 1).getResource().getRange()[1];
        return position.getOffset() >= first && position.getOffset() <= last;
    }

    /** A laid-out line: its text, its place range, its word cursors and one area over the whole line. */
    private ContentElement contentLine(ChapterText text, PagePaintContext.Line line) {
        ContentElement content = new ContentElement();
        BookResource resource = new BookResource(text.text.substring(line.start, line.end));
        resource.setTop(line.top);
        resource.setHeight(line.bottom - line.top);
        long first = text.places[line.start];
        // The place of the line's last character; for an empty line Math.max falls back to its
        // first character.
        long last = text.places[Math.max(line.start, line.end - 1)];
        resource.setRange(new long[]{first, last});
        content.resource = resource;
        content.startCursor = text.cursorAt(first);
        content.endCursor = text.cursorAt(last);
        TextPosition position = new TextPosition();
        position.setOffset(first);
        // The area runs from the line's x to the page width less the right padding, whatever the
        // text's own width; the layout box and the drawn box get the same values, and the start
        // offset equals the first place.
        TextElementArea area = new TextElementArea(position, line.end - line.start, false, false, null, null,
                line.x, line.top, core.getPaintContext().getPageWidth() - PagePaintContext.rightPadding, line.bottom, first);
        area.setLeft(line.x);
        area.setTop(line.top);
        area.setRight(core.getPaintContext().getPageWidth() - PagePaintContext.rightPadding);
        area.setBottom(line.bottom);
        List<TextElementArea> areas = new ArrayList<>();
        areas.add(area);
        content.elementAreas = areas;
        return content;
    }

    /** One chapter as text: its paragraphs each ended by a line break, and the place of every character. */
    private final class ChapterText extends ChapterPageLayout {
        /**
         * The chapter index and its model; the model also yields the cursors cursorAt builds for
         * places.
         */
        final int chapter;
        final TextModel model;
        /** The place of each character; a space or line break takes the place of the next element. */
        final long[] places;

        ChapterText(int chapter, TextModel model) {
            this.chapter = chapter;
            this.model = model;
            StringBuilder sb = new StringBuilder();
            List<Long> list = new ArrayList<>();
            int count = model.getParagraphNumber();
            for (int p = 0; p < count; p++) {
                String paragraph = model.getParagraphText(p);
                PageInfo2 cursor = PageInfo2.getCursor(model, p);
                // One slot per character plus one for the paragraph's line break, which takes the
                // first place of the next paragraph.
                long[] inParagraph = new long[paragraph.length() + 1];
                inParagraph[paragraph.length()] = BookmarkCodec.encode(chapter, p + 1, 0, 0);
                // Filled from the end, so a character in no element (index below 0), such as a
                // space, copies the place of the character after it.
                for (int i = paragraph.length() - 1; i >= 0; i--) {
                    int element = cursor.findElementIndex(i);
                    if (element < 0) {
                        inParagraph[i] = inParagraph[i + 1];
                    } else {
                        // The character's index in its element is its distance from the element's
                        // first character, found by scanning back; e.g. in "ab c" with "ab" as
                        // element 0 and "c" as element 1, 'b' gets (p, 0, 1) and the space gets
                        // c's (p, 1, 0).
                        int start = i;
                        while (start > 0 && cursor.findElementIndex(start - 1) == element) {
                            start--;
                        }
                        inParagraph[i] = BookmarkCodec.encode(chapter, p, element, i - start);
                    }
                }
                sb.append(paragraph).append('\n');
                for (long place : inParagraph) {
                    list.add(place);
                }
            }
            // One last place after the final line break, so places has text.length() + 1 entries
            // and positionOf works at the text end.
            list.add(BookmarkCodec.encode(chapter, count, 0, 0));
            places = new long[list.size()];
            for (int i = 0; i < places.length; i++) {
                places[i] = list.get(i);
            }
            text = sb.toString();
            // Fills the inherited layout fields: startPos takes the chapter index, the layout is
            // marked completed and its context is this engine's input.
            startPos = chapter;
            isCompleted = true;
            bookContext = chapters;
            synchronized (chapterOfModel) {
                // Registered here so chapterOf can map cursors of this model back to the chapter.
                chapterOfModel.put(model, chapter);
            }
        }

        /** The last character at or before the place. */
        int charIndexOf(long place) {
            // Binary search for the last index whose place is at most the given one; it relies on
            // places rising, and a place below the first gives 0. Example: places 10, 11, 11, 12
            // and place 11 give 2.
            int low = 0;
            int high = places.length - 1;
            while (low < high) {
                // Rounding mid up keeps the loop moving when low equals mid.
                int mid = (low + high + 1) >>> 1;
                if (places[mid] <= place) {
                    low = mid;
                } else {
                    high = mid - 1;
                }
            }
            // The final slot sits at text.length(), so the clamp keeps the result a valid cut of
            // the text.
            return Math.min(low, text.length());
        }

        WordCursor cursorAt(long place) {
            // The chapter part of the place is ignored; this chapter's model is used.
            return new WordCursor(PageInfo2.getCursor(model, BookmarkCodec.getParagraphIndex(place)),
                    BookmarkCodec.getElementIndex(place), BookmarkCodec.getCharIndex(place));
        }
    }

    /** The EPUB as a text input: the current buffer is the current chapter's text. */
    private final class ChapterInput extends AbstractBookInput {
        /**
         * The epub and the current chapter index; open resets both.
         */
        EpubReaderModel epub;
        int chapter;

        void open(EpubReaderModel epub) {
            this.epub = epub;
            this.model = epub == null ? null : epub.getModel();
            this.chapter = 0;
            this.textLayout = null;
        }

        /** Parses the book on first use. */
        private boolean loaded() {
            if (epub == null) {
                return false;
            }
            // loadContent runs with null arguments whenever parsing has not completed, so a failed
            // parse is tried again on each call.
            if (!((BookFileSource) epub).isCompleted()) {
                epub.loadContent(null, null);
            }
            return ((BookFileSource) epub).isCompleted();
        }

        synchronized ChapterText chapterText(int index) {
            // Only the current chapter's layout is reused; any other index builds a new
            // ChapterText on each call, which is how peekNext and peekPrevious leave the current
            // chapter alone.
            if (textLayout instanceof ChapterText && ((ChapterText) textLayout).chapter == index) {
                return (ChapterText) textLayout;
            }
            // Null before a successful parse, for indexes outside the chapters, or when the epub
            // has no model there.
            if (!loaded() || index < 0 || index >= epub.getParagraphTotal()) {
                return null;
            }
            TextModel text = epub.getModelAt(index);
            return text == null ? null : new ChapterText(index, text);
        }

        @Override
        public synchronized PageLayout getCurrentChapter() {
            // Built lazily for the current chapter; stays null while the book cannot load.
            if (textLayout == null) {
                textLayout = chapterText(chapter);
            }
            return textLayout;
        }

        private synchronized boolean moveTo(int index) {
            ChapterText text = chapterText(index);
            // Out of range or unloadable: chapter and layout stay as they were.
            if (text == null) {
                return false;
            }
            chapter = index;
            textLayout = text;
            return true;
        }

        @Override
        public boolean nextPage() {
            // Steps one chapter forward; false past the last chapter.
            return moveTo(chapter + 1);
        }

        @Override
        public boolean prevPage() {
            return moveTo(chapter - 1);
        }

        @Override
        public boolean isBeginningReached() {
            return chapter <= 0;
        }

        @Override
        public boolean isEndReached() {
            // True with no epub, so an unopened book reads as ended.
            return epub == null || chapter >= epub.getParagraphTotal() - 1;
        }

        @Override
        public boolean hasContent() {
            PageLayout layout = getCurrentChapter();
            // False for no chapter or a chapter with no text.
            return layout != null && layout.text.length() > 0;
        }

        @Override
        public synchronized boolean seekTo(TextPosition position) {
            int index = BookmarkCodec.getChapterIndex(position.getOffset());
            if (!moveTo(index)) {
                return false;
            }
            // Recorded for this thread so its next getPages lays out this chapter.
            openedChapter.set(index);
            // A fresh ChapterText replaces the cached one, and pendingLine holds the target place
            // for the superclass.
            textLayout = new ChapterText(index, ((ChapterText) textLayout).model);
            textLayout.pendingLine = position;
            return true;
        }

        @Override
        public ReadChunk readCurrentChunk() {
            PageLayout layout = getCurrentChapter();
            if (layout == null) {
                return null;
            }
            // The current chapter becomes the layout characters are read from.
            charLayout = layout;
            // The chunk is the whole chapter, from the place of its first character to the place
            // after its last.
            return new ReadChunk(layout.text, null, positionOf(layout, 0).getOffset(),
                    positionOf(layout, layout.text.length()).getOffset());
        }

        @Override
        public ReadChunk readChunkAt(TextPosition position) {
            PageLayout layout = getCurrentChapter();
            if (layout == null) {
                return null;
            }
            charLayout = layout;
            // A place in an earlier chapter starts at 0, giving the whole chapter; a later one
            // starts at the end, giving empty text.
            int from = charIndexOf(layout, position);
            return new ReadChunk(layout.text.substring(from), null, positionOf(layout, from).getOffset(),
                    positionOf(layout, layout.text.length()).getOffset());
        }

        @Override
        public boolean isFirstPage(PageLayout layout) {
            // The layout argument is ignored; only chapter 0 is first, and isPageEnd likewise
            // holds only in the last chapter whatever index is given.
            return chapter <= 0;
        }

        @Override
        public boolean isPageEnd(PageLayout layout, int index) {
            return isEndReached();
        }

        @Override
        public TextPosition positionOf(PageLayout layout, int charIndex) {
            ChapterText text = (ChapterText) layout;
            TextPosition position = new TextPosition();
            // Clamped into places, e.g. -5 gives the chapter's first place and any index past the
            // end its last.
            position.setOffset(text.places[Math.max(0, Math.min(charIndex, text.places.length - 1))]);
            return position;
        }

        @Override
        public int charIndexOf(PageLayout layout, TextPosition position) {
            ChapterText text = (ChapterText) layout;
            // A place outside this chapter maps to 0 if earlier and to the text length if later.
            if (BookmarkCodec.getChapterIndex(position.getOffset()) != text.chapter) {
                return BookmarkCodec.getChapterIndex(position.getOffset()) < text.chapter ? 0 : text.text.length();
            }
            return text.charIndexOf(position.getOffset());
        }

        @Override
        public long byteOffsetOf(PageLayout layout, int charIndex) {
            // Byte offsets are taken to equal character indexes here.
            return charIndex;
        }

        @Override
        public BookFileSource parse() {
            // The input serves as its own parsed source.
            return this;
        }

        @Override
        public boolean isValid() {
            return epub != null;
        }

        @Override
        public boolean isEncrypted() {
            return false;
        }

        @Override
        public boolean isCompleted() {
            // Completion follows the epub's own parse.
            return epub != null && ((BookFileSource) epub).isCompleted();
        }

        @Override
        public long getLength() {
            return epub == null ? 0 : ((BookFileSource) epub).getLength();
        }
    }
}
