package floatbase;

import floatview.ReaderSubMenu;

/**
 * Owns one floating view over the pages of the app and follows the pages' lifecycle.
 */
public abstract class BaseFloatManager {

    public ReaderSubMenu floatView;

    /** The view was attached to the page in front. */
    public abstract void onAttach();

    public abstract void onResume();

    public abstract void onDestroy();

    /** The play state shown is refreshed a moment later (after a state change settles). */
    public abstract void refreshPlayStatusDelayed();
}
