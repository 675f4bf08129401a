package localtts;

import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.UserMark;
import com.qq.reader.model.book.entity.book.QRBook;
import com.qq.reader.plugin.tts.TextComposer;

import java.io.IOException;

import position.TextPosition;
import progress.TimePercentCalculator;
import reader.online.AbstractBookInput;
import reader.tts.BaseTtsController2;
import reader.tts.TextPageEngine;

/**
 * The book core of text books (local txt files and online books read chapter by chapter): a
 * TextPageEngine keeps the page on screen, and the text composer feeds read-aloud from it.
 */
public class LocalTtsController extends BaseTtsController2 {

    private final long openedAt = System.currentTimeMillis();

    public LocalTtsController() {
        engine = new TextPageEngine(this);
        player = new TimePercentCalculator(engine);
        buffComposer = new TextComposer(engine, player);
    }

    public TextPageEngine getPageEngine() {
        return (TextPageEngine) engine;
    }

    /** Ends read-aloud: the composer's sentence producer is released. */
    @Override
    public boolean stop() {
        buffComposer.releaseProducer();
        return true;
    }

    /**
     * Opens the page at the place: the input makes the buffer holding it current, then the
     * engine shows the page starting there. False when there is no input or the place is not in
     * the book.
     */
    @Override
    public boolean playFrom(TextPosition pointer, boolean a1, boolean a2, boolean a3) throws IOException {
        AbstractBookInput input = getInput();
        if (input == null || pointer == null) {
            return false;
        }
        if (!input.seekTo(pointer)) {
            return false;
        }
        boolean shown = getPageEngine().jumpTo(pointer);
        engine.play();
        if (shown) {
            loadNotifier.notifyLoaded();
        } else {
            loadNotifier.notifyFailed();
        }
        return shown;
    }

    /** The text the engine pages through: the book itself for a text book. */
    public AbstractBookInput getInput() {
        return currentBook instanceof AbstractBookInput ? (AbstractBookInput) currentBook : null;
    }

    @Override
    public boolean tryPlayFrom(TextPosition pos, boolean a1, boolean a2, boolean a3) throws IOException {
        return playFrom(pos, a1, a2, a3);
    }

    /** Lays out and shows the current page again. */
    @Override
    public void playPage(boolean a0, boolean a1, boolean a2) {
        engine.play();
    }

    /** Points the mark at the page on screen: its start and the beginning of its text. */
    @Override
    public boolean addMark(Mark mark) {
        TextPosition start = getStartPoint();
        if (mark == null || start == null) {
            return false;
        }
        if (start.getType() == TextPosition.TYPE_CHAPTER) {
            mark.setCurChapterId(start.getChapterIndex());
            mark.setStartPoint(start.getChapterOffset());
        } else {
            mark.setStartPoint(start.getOffset());
        }
        String text = getPageEngine().getPage() == null ? "" : getPageEngine().getPage().getText().trim();
        mark.setDescriptionStr(text.length() > 40 ? text.substring(0, 40) : text);
        return true;
    }

    /** A mark of the book at the page on screen; start is the character of the page it begins at. */
    @Override
    public Mark getMark(int start) {
        QRBook book = currentBook == null ? null : currentBook.getModel();
        UserMark mark = new UserMark(0, book == null ? "" : book.getBookPath(), book == null ? "" : book.getBookName(),
                0, 0, 0, 0, System.currentTimeMillis(), "", "");
        if (addMark(mark)) {
            TextPosition page = getStartPoint();
            mark.setStartPoint((page.getType() == TextPosition.TYPE_CHAPTER ? page.getChapterOffset() : page.getOffset()) + start);
        }
        return mark;
    }

    /** How long the book has been open, in milliseconds. */
    @Override
    public long getDuration() {
        return System.currentTimeMillis() - openedAt;
    }
}
