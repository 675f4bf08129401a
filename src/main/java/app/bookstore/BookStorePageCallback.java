package app.bookstore;

/**
 * A channel page hosted by the featured tab. The host reads how far the page has scrolled under
 * the header to fade the header background in and restyle the tabs.
 */
public interface BookStorePageCallback {

    /**
     * How far the page has scrolled under the header: 0 at the top (transparent header
     * background), 1 once the header background is fully opaque.
     */
    float getScrollProgress();

    default boolean isTopBgColorCustom() {
        return false;
    }

    /**
     * 1 is the default mode when the tab sets no custom header colour.
     */
    default int getTopBgColorMode() {
        return 1;
    }

    default boolean isImmersion() {
        return false;
    }

    /**
     * The page's tab was tapped again while shown.
     */
    default void onTabReselected() {
    }

    /**
     * False for a channel made of several sub-pages.
     */
    default boolean isSinglePage() {
        return true;
    }

    default boolean isMultiTabPage() {
        return false;
    }

    /**
     * The header states follow getScrollProgress on every read, so there is nothing to update.
     */
    default void updateState() {
    }

    /**
     * 0: header background hidden (page at its top), 1: fading in, 2: fully shown.
     */
    default int getState() {
        float progress = getScrollProgress();
        if (progress <= 0f) {
            return 0;
        }
        return progress >= 1f ? 2 : 1;
    }

    default boolean isInGradient() {
        return getState() == 1;
    }

    default boolean isHeaderHidden() {
        return getState() == 0;
    }
}
