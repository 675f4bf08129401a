package readmenu;

/**
 * What the reader menu's progress part asks the reader page: where the reader is, the title at a
 * place of the progress bar, and the page's answer to a drag of the bar or the chapter buttons.
 */
public interface ReaderMenuListener {
    String getCurrentChapterTitle();

    String getChapterTitleAt(double percent);

    int getChapterId();

    Double getCurrentPercent();

    void onSeekStart();

    void onSeek(double percent);

    void onPrevChapter();

    void onNextChapter();
}
