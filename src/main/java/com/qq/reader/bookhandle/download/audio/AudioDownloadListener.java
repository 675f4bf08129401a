package com.qq.reader.bookhandle.download.audio;

/**
 * Told by the batch download list when its selection or its data changed.
 */
public interface AudioDownloadListener {

    /**
     * allSelected: every selectable chapter is selected; selected: the second state the list
     * reports with it (every group fully bought).
     */
    void onSelectionChanged(boolean allSelected, boolean selected);

    void onDataChanged();
}
