package touch;

import java.util.Vector;

import app.reader.page.ReadPageInfo;

/**
 * The gestures of the reading view as the text selection takes them, each with the page it fell
 * on. The dispatcher asks the selection first; a gesture it returns true for is consumed (the
 * page does not scroll or turn).
 */
public interface TouchListener {
    boolean onDown(TouchEvent event, ReadPageInfo pageInfo);

    boolean onShowPress(TouchEvent event, ReadPageInfo pageInfo);

    boolean onSingleTapUp(TouchEvent event, ReadPageInfo pageInfo);

    boolean onDoubleTap(TouchEvent event, ReadPageInfo pageInfo);

    boolean onLongPress(TouchEvent event, ReadPageInfo pageInfo);

    /** The finger lifted after a long press that was not followed by a drag. */
    boolean onLongPressUp(TouchEvent event, ReadPageInfo pageInfo);

    boolean onScroll(TouchEvent firstEvent, TouchEvent secondEvent, float distanceX, float distanceY, ReadPageInfo pageInfo);

    /** The finger lifted after a drag, without a fling. */
    boolean onScrollUpWithoutFling(TouchEvent firstEvent, TouchEvent secondEvent, ReadPageInfo pageInfo);

    boolean onFling(TouchEvent firstEvent, TouchEvent secondEvent, float velocityX, float velocityY, ReadPageInfo pageInfo);

    boolean onCancel(TouchEvent event, TouchEvent secondEvent, ReadPageInfo pageInfo);

    /** A confirmed single tap, with the pages on screen. */
    boolean handSingleTap(TouchEvent event, ReadPageInfo pageInfo, Vector<ReadPageInfo> result);
}
