package pagehost;

/**
 * The reading view as the reader page drives it: its lifecycle, the screen and battery, the menu,
 * the settings that change the layout, and what the page shows besides text.
 */
public interface PageHost {
    void onViewStart();

    void onViewResume();

    void onViewPause();

    void onViewStop();

    void onPageShown();

    void onPageHidden();

    void onScreenOn();

    void onScreenOff();

    void onBatteryChanged(int level);

    void onTimeChanged();

    void onMenuShown();

    void onMenuHidden();

    void onFontChanged();

    void onLayoutChanged();

    void onReadModeChanged();

    void onNightModeChanged(boolean status);

    void onBookOpened();

    void onBookmarkChanged();

    void onCatalogChanged();

    void onChapterNameChanged(String chapterName);

    void onReadProgressChanged();

    void onReleaseResources();

    boolean hasPopupShowing();

    boolean isTtsActive();

    boolean isFullScreen();

    boolean isDualPage();
}
