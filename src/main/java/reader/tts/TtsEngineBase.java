/*
 * Base for the speech engines that the controller drives. Subclasses supply text, positions, pages
 * and play, pause and stop. This class keeps the mode, a span, a position and a list of
 * TtsListener objects. locatePosition compares a position with the subclass's start and end
 * points, and the notify methods pass page events to every listener in the order added.
 */
package reader.tts;

import com.qq.reader.talmero.fileparse.BookFileSource;

import java.util.ArrayList;
import java.util.List;

import listener.TtsListener;
import position.ElementList;
import position.TextPosition;

/**
 * TTS abstract engine
 */
public abstract class TtsEngineBase {
    public Span range = new Span() ;
    public TextPosition pos = new TextPosition() ;
    /**
     * -1 means no mode set yet; BaseTtsController2.setReadMode skips playback on the first change
     * away from it.
     */
    public int mode = -1 ;
    /**
     * A plain list, so adding the same listener twice makes it receive each event twice.
     */
    public List<TtsListener> listeners = new ArrayList<>();


    public abstract Span getSpan();

    /**
     * 第几页
     */
    public abstract int getCurrentPage();

    /**
     * total page count
     */
    public abstract int getTotalPages();

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * 播放
     */
    public abstract void play();

    /**
     * 暂停
     */
    public abstract void pause();

    /**
     * 停止
     */
    public abstract void stop();

    /**
     * load book
     */
    public abstract void loadBook(BookFileSource book);

    public abstract Double getProgressValue() ;

    public abstract TextPosition getStartPoint() ;

    public abstract ElementList getCurrentOffset();

    public abstract ElementList getCurrentPoint();

    public abstract TextPosition getEndPoint() ;

    /**
     * return content
     */
    public abstract String getTextBetween(TextPosition from, TextPosition to) ;

    public int getMode() {
        return mode;
    }

    public void onIndexChanged(int index) {

    }

    public boolean addListener(TtsListener listener) {
        return listeners.add(listener) ;
    }

    public void onReset() {

    }

    /**
     * current tts status
     *
     * @see #isPlaying()
     */
    public abstract boolean hasContent() ;

    /**
     * 播放
     */
    public abstract boolean isPlaying() ;

    /**
     * is busy?
     */
    public abstract boolean locatePositionBusy() ;

    /**
     * 0 when pos lies in [start, end), -1 before start, 1 from end on
     */
    public int locatePosition(TextPosition pos) {
        TextPosition startTransferPos = getStartPoint() ;
        TextPosition endTransferPos =  getEndPoint();
        // Missing bounds count as inside, so callers get 0 rather than a direction.
        if (startTransferPos == null || endTransferPos == null) {
            return 0 ;
        }
        // The start is inclusive and the end exclusive: with start 10 and end 20, position 10
        // gives 0, 20 gives 1 and 9 gives -1.
        if (startTransferPos.compareTo(pos) <= 0 && endTransferPos.compareTo(pos) > 0) {
            return 0 ;
        } else {
            if (startTransferPos.compareTo(pos) > 0) {
                return -1;
            } else {
                return 1;
            }
        }
    }

    public abstract TextPosition getPointByRatio(double paragraphIndex);

    public void notifyPageStart(ElementList endPos) {
        // Listeners run on the caller's thread, in insertion order.
        for (TtsListener listener : listeners) {
            listener.onPageStart(endPos);
        }
    }

    public void notifyPageEnd(ElementList endPos) {
        for (TtsListener listener : listeners) {
            listener.onPageEnd(endPos);
        }
    }

    public void notifyPageChange(ElementList pos) {
        for (TtsListener listener : listeners) {
            listener.onPageChange(pos);
        }
    }

    /**
     * 根据屏幕纵坐标获取位置
     */
    public abstract int getPageOffset(float y);

    /**
     * 根据屏幕横坐标获取位置
     */
    public abstract int getPageByX(float x);

    public abstract String getEngineName() ;
}
