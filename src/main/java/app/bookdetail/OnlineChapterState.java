/*
 * Declares the chapter-list state an online reading screen holds: the attached view, auto-buy,
 * night, batch and download-only flags, loading and progress flags, the set of selected chapter
 * ids, and releaseCacheSpace, which returns a boolean.
 */
package app.bookdetail;

import java.util.ArrayList;
import java.util.List;

public interface OnlineChapterState {

    void setView(OnlineReadView view);

    void setAutoBuy(boolean autoBuy);

    void setNightMode(boolean nightMode);

    void setAllSelected(boolean selectAll);

    void setBatchMode(boolean batchMode);

    void clearSelection();

    void setDownloadOnly(boolean downloadOnly);

    void setLoading(boolean isLoading);

    void setShowProgress(boolean showProgress);

    void setSelectedChapterIds(List<Integer> chapterIds);

    boolean hasSelection();

    boolean isDownloadOnly();

    boolean isAllSelected();

    boolean isBatchMode();

    ArrayList<Integer> getSelectedChapterIds();

    boolean releaseCacheSpace();

}
