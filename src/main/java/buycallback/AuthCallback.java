package buycallback;

import java.util.ArrayList;

/**
 * Result of asking whether the user may listen to an audio book.
 */
public interface AuthCallback {

    /** The whole book may be played. */
    void onAuthorized();

    /** Only the given chapters may be tried. */
    void onTryListen(ArrayList<Integer> tryListenChapterIds);

    void onCheckFailed();

    void onNetworkError();
}
