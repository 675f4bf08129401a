package textpage;

import chapterad.ChapterAd;
import pagelayer.LayerConfig;

public class ReaderTextPage {
    public ChapterAd chapterAd;
    public int chapterIndex;
    public LayerConfig layerConfig;
    public boolean pageIndex;
    public int pageSize;
    public int pageStyle;
    public int pageType;
    public ChapterAd getChapterAd() {
        return chapterAd;
    }
    public int getChapterIndex() {
        return chapterIndex;
    }
    public LayerConfig getLayerConfig() {
        return layerConfig;
    }
    public boolean getPageIndex() {
        return pageIndex;
    }
    public int getPageSize() {
        return pageSize;
    }
    public int getPageStyle() {
        return pageStyle;
    }
    public int getPageType() {
        return pageType;
    }
    public boolean hasChapterAd() {
        return chapterAd != null;
    }
}
