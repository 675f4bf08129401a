package reader.callback2;

import com.qq.reader.core.utils.PresenterHost;

/**
 * Declares no members of its own; implementers need only what PresenterHost requires.
 */
public interface ReaderCallback extends PresenterHost {
}
