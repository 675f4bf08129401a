package jh;

import java.util.List;

/** The chapters (buffer ids) the scroll reader keeps laid out around the ones in view. */
public interface BufferWindow {
    List<Long> getRetainedChapterIds();
}
