/*
 * Drives read-aloud and page turning for a book on behalf of the reader screen, leaving
 * book-specific work (playFrom, playPage, marks, stop, duration) to subclasses. It holds the book,
 * the paint context, a buffer composer that feeds text to the speech producer, and a TtsEngineBase
 * that owns mode, pages and position. Most methods forward to the engine, and those that move or
 * restyle the page then call engine.play(). Mode changes are reported to the optional Handler as
 * message 1236 with the mode in arg1. Page turning needs the engine and paint context set, and
 * setBook needs the buffer composer set.
 */
package reader.tts;

import android.os.Handler;
import android.os.Message;

import anim.AnimationHelper;

import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.model.book.entity.book.QRBook;
import com.qq.reader.module.readpage.PagePaintContext;
import com.qq.reader.module.readpage.ReaderPageController;
import com.qq.reader.plugin.tts.TtsBuffComposer;
import com.qq.reader.talmero.fileparse.BookFileSource;
import com.qq.ttsengine.DataProducer;

import epub.reader.BookSource;
import epub.reader.EpubReaderModel;

import java.io.IOException;

import localtts.PdfTtsController;
import position.TextPosition;
import progress.ProgressCalculator;
import range.RangeUtils;
import speech.TtsSpeakParams;

public abstract class BaseTtsController2 {
    /**
     * Optional; when null, mode changes are applied but not reported.
     */
    public Handler handler;
    public BookFileSource currentBook;
    /**
     * Used by fillSpeakParams to measure the text between two positions of the current book.
     */
    public ProgressCalculator player;
    public ReaderPageController readState = new ReaderPageController();
    public PagePaintContext paintContext;
    public TtsBuffComposer buffComposer;
    /**
     * Only stored and returned here, through setTimestamp and getTimestamp.
     */
    public long timestamp;
    public TtsEngineBase engine ;

    /**
     * set animation mode
     */
    public void setAnimMode(int mode) {
        // The previous mode is read first so the change message is sent only when the mode
        // actually differs.
        int tempMode = engine.getMode();
        // The animation flag is on only for mode 2, and only when the global anim mode is not 4,
        // the mode in which canTurnPage always allows turning.
        if (mode == 2 && CommonConfig.getAnimMode() != 4) {
            AnimationHelper.setAnimating(true);
        } else {
            AnimationHelper.setAnimating(false);
        }
        // Unlike setReadMode, the engine mode is written even when unchanged, and the engine is
        // not replayed.
        engine.setMode(mode);
        if (tempMode != mode) {
            if (this.handler != null) {
                Message msg = Message.obtain();
                msg.what = 1236;
                msg.arg1 = mode;
                handler.sendMessage(msg);
            }
        }
    }

    public void setBook(BookFileSource b){
        currentBook = b;
        // An engine that is a BookSource loads only EPUB models, or null to clear; any other book
        // is kept in currentBook and given to the composer but not loaded into that engine.
        if (engine instanceof BookSource) {
            if (b instanceof EpubReaderModel || b == null) {
                engine.loadBook(b);
            }
        } else {
            engine.loadBook(b);
        }
        // buffComposer is dereferenced without a check, so it must already be set.
        buffComposer.setInput(b);

    }
    public void setReadMode(int mode) {
        int tempMode = engine.getMode();
        // Mode 2 turns animation on whatever the global anim mode is, unlike setAnimMode.
        if (mode ==2){
            AnimationHelper.setAnimating(true);
        } else {
            AnimationHelper.setAnimating(false);
        }
        if (tempMode != mode) {
            engine.setMode(mode);
            // -1 is the engine's initial mode, so the first mode set does not start playback;
            // later changes replay at once.
            if (tempMode != -1) {
                engine.play();
            }
            if (this.handler != null) {
                Message msg = Message.obtain();
                msg.what = 1236;
                msg.arg1 = mode;
                this.handler.sendMessage(msg);
            }
        }
    }

    public boolean setSpacing(float spacing){
        // Spacing is not applied while page turning is blocked, and false tells the caller so.
        if (!canTurnPage()) {
            return false;
        }
        PagePaintContext context = this.getPaintContext();
        context.setSpacing(spacing);
        this.engine.play();
        return true;
    }

    public boolean flipNext(){
        if (!this.canTurnPage()) {
            return false;
        }
        PagePaintContext context = this.getPaintContext();
        context.nextPage();
        // The engine is replayed after the move; when canTurnPage refuses, nothing moves and false
        // is returned.
        this.engine.play();
        return true;
    }

    public boolean flipPrevious(){
        if (!this.canTurnPage()) {
            return false;
        }
        this.paintContext.prevPage();
        this.engine.play();
        return true;
    }

    public abstract boolean stop();

    public void fillSpeakParams(TtsSpeakParams speakParams) {
        // RangeUtils gives the start at index 0 and the end at index 1. A calculated size of zero
        // or less marks the params invalid and leaves their length unchanged.
        TextPosition[] ranges = RangeUtils.getRange(speakParams);
        TextPosition start = ranges[0];
        TextPosition end = ranges[1] ;
        int size =  player.calculate(start, end, currentBook);
        if (size <= 0) {
            speakParams.setValid(false);
        } else {
            speakParams.setLength(size);
            speakParams.setValid(true);
        }
    }
    public String getProgressText() {
        Span span = null ;
        try {
            // A failing getSpan is logged and treated as no span, which gives an empty text.
            span = engine.getSpan() ;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (span == null) {
            return "";
        } else {
            int start = span.getStart() ;
            // A start of 0 or below yields an empty text; e.g. start 3 and end 10 give "3/10".
            if (start <= 0) {
                return "";
            }
            int end = span.getEnd() ;
            StringBuffer buffer = new StringBuffer();
            return buffer.append(start).append("/").append(end).toString();
        }
    }

    public Double getProgress(){
        if (engine instanceof PdfTtsController) {
            // The PDF engine uses its own PDF progress unless a book is set whose QRBook model has
            // read type 1; in that case, as for other engines, getProgressValue is used.
            if (currentBook == null || currentBook.getModel() == null || ((QRBook) currentBook.getModel()).getReadType() != 1) {
                return ((PdfTtsController) engine).getPdfProgress();
            }
            return engine.getProgressValue() ;
        }else{
            return engine.getProgressValue() ;
        }
    }

    public boolean canTurnPage() {
        int animationMode = CommonConfig.getAnimMode();
        // Anim mode 4 always allows turning, whatever the engine state. Otherwise a page turns once
        // a book is set, no jump is running and no chapter is being loaded.
        if(animationMode == 4) {
            return true;
        } else {
            return !engine.locatePositionBusy() && this.currentBook != null && this.getReadState().getCurrentStatus() != ReaderPageController.ReadState.STATUS_CHAPTER_LOADING;
        }
    }

    public abstract boolean playFrom(TextPosition pointer , boolean a1 ,boolean a2 , boolean a3) throws IOException;
    public abstract void playPage(boolean a0, boolean a1 , boolean a2);

    public int getStartPage(){
        // Page numbers come straight from the engine; isHeadPage treats 1 or less as the first
        // page.
        return engine.getCurrentPage();
    }

    public int getEndPage(){
        return engine.getTotalPages();
    }

    public void refreshPage(){
        engine.play() ;
    }


    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public int getPosByX(float x){
        return engine.getPageByX(x) ;
    }

    public int getPosByY(float y){
        return engine.getPageOffset(y) ;
    }

    public abstract boolean addMark(Mark mark);

    public void setTimestamp(long timestamp) {
        this.timestamp =  timestamp ;
    }

    public void setPaintContext(PagePaintContext paintContext) {
        this.paintContext = paintContext ;
    }

    public void addTtsFlag(int flag) {
        buffComposer.addTtsSpecialFlag(flag);
    }

    public boolean breakBuff() {
        return buffComposer.breakCurBuff();
    }

    public boolean breakBuffAtPoint() {
        return buffComposer.breakCurBuffWithPoint();
    }

    public abstract Mark getMark(int start);

    public TextPosition getPointByRatio(double curProgress){
        return engine.getPointByRatio(curProgress) ;
    }

    public TextPosition getStartPoint() {
        return engine.getStartPoint() ;
    }

    public abstract long getDuration();

    public BookFileSource getBook() {
        return currentBook ;
    }

    public TextPosition getLastPoint() {
        return engine.getEndPoint() ;
    }

    public TtsEngineBase getEngine() {
        return engine ;
    }

    /** The page of laid-out elements on screen, as the pager last set it (null before the first). */
    public Object currentPage;

    /** The book core walks its pages itself: it is its own page cursor. */
    public BaseTtsController2 getPageCursor() {
        return this;
    }

    public Object getCurrentPage() {
        return currentPage;
    }

    public ReaderPageController getReadState() {
        return readState;
    }

    public ReaderPageController getReadController() {
        return readState;
    }

    public DataProducer getProducer() {
        return buffComposer.getProducer() ;
    }

    public PagePaintContext getPaintContext() {
        return paintContext ;
    }

    public int getMode() {
        return engine.getMode() ;
    }

    public long getTimestamp() {
        return timestamp ;
    }

    public void onRelease() {}

    public boolean tryPlayFrom(TextPosition pos, boolean a1, boolean a2, boolean a3) throws IOException {
        return false ;
    }

    public boolean isPaused() {
        return engine.hasContent() ;
    }

    /**
     * Created once with the controller and final, so every caller of getLoadNotifier gets the same
     * notifier.
     */
    public final com.qq.reader.module.readpage.BookLoadNotifier loadNotifier = new com.qq.reader.module.readpage.BookLoadNotifier();

    public com.qq.reader.module.readpage.BookLoadNotifier getLoadNotifier() {
        return loadNotifier;
    }

    public long getBookLength() {
        // Returns 0 when no book is set.
        return currentBook == null ? 0 : currentBook.getLength();
    }

    /** Drops the laid-out page; the next draw lays it out again. */
    public void invalidateContent() {
        engine.stop();
    }

    /** Tells the engine's listeners that the page's place changed. */
    public void notifyPositionChanged() {
        engine.notifyPageChange(engine.getCurrentPoint());
    }

    /** A positive direction turns to the next page, any other to the previous one. */
    public boolean turnPage(int direction) {
        return direction > 0 ? flipNext() : flipPrevious();
    }

    /** Whether the page on screen is the book's first. */
    public boolean isHeadPage() {
        // For a TextPageEngine, both the page number and isFirstPage must agree; other engines are
        // judged by page number alone.
        return getStartPage() <= 1 && (!(engine instanceof TextPageEngine) || ((TextPageEngine) engine).isFirstPage());
    }

    public void onContentInserted() {
        refreshPage();
    }

    /** Read-aloud's state as the reader reports it (started, paused, stopped ...). */
    public void onTtsEvent(int state) {
        readState.getState().setTtsState(state);
    }

    public void stopTtsWithReason(int reason) {
        // The producer is released first, then the reason is stored as the TTS state, the same
        // field onTtsEvent writes.
        buffComposer.releaseProducer();
        readState.getState().setTtsState(reason);
    }

    public void restartTts() {
        // The current producer is released before a new one is built from this controller.
        buffComposer.releaseProducer();
        buffComposer.initProducer(this);
    }

    /**
     * Keeps the page on the sentence being read: when the sentence is not on the page on screen
     * but starts the next one, the page is turned.
     */
    public void syncTtsPosition(tts.TtsInputHolder holder) {
        // There is nothing to compare for empty text, or for engines other than TextPageEngine.
        if (holder == null || holder.getText() == null || holder.getText().isEmpty()
                || !(engine instanceof TextPageEngine)) {
            return;
        }
        TextPageEngine pages = (TextPageEngine) engine;
        com.qq.reader.module.readpage.PagePaintContext.Page page = pages.getPage();
        com.qq.reader.module.readpage.PagePaintContext.Page next = pages.peekNext();
        // Only the first 8 characters of the trimmed text are matched; e.g. "  Once upon a time"
        // becomes "Once upo", and text shorter than 8 characters is used whole.
        String head = holder.getText().trim();
        head = head.substring(0, Math.min(8, head.length()));
        // Turns only when both pages exist, the head is absent from this page and present on the
        // next; flipNext still checks canTurnPage.
        if (page != null && next != null && !page.getText().contains(head) && next.getText().contains(head)) {
            flipNext();
        }
    }

    /** Opens the page the mark points at (its chapter place, or its file offset). */
    public boolean openBook(Mark mark) {
        if (mark == null) {
            return false;
        }
        TextPosition position = new TextPosition();
        // A positive chapter id places the start point within that chapter; otherwise the start
        // point is used as a whole-file offset.
        if (mark.getCurChapterId() > 0) {
            position.setChapterOffset(mark.getCurChapterId(), mark.getStartPoint());
        } else {
            position.setOffset(mark.getStartPoint());
        }
        try {
            return playFrom(position, false, true, false);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
