package textpage;

import chapterad.ChapterAd;
import layout.ElementList;
import pagelayer.LayerConfig;

/**
 * A page of a chapter's text: which chapter, what kind of page (1 text, 5 and 6 loading the
 * previous or next chapter, 9 the chapter being fetched), how far it was loaded, the chapter
 * places it runs between, where it stands in its chapter (index of size, in the style it was laid
 * out with), the chapter's ad and the layers drawn over it.
 */
public class ReaderTextPage extends ElementList {
    public int chapterId;
    public int pageType;
    public int loadState;
    public long startPos;
    public long endPos;
    public int pageIndex;
    public int pageSize;
    public int pageStyle;
    public ChapterAd chapterAd;
    public LayerConfig layerConfig;

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setLoadState(int loadState) {
        this.loadState = loadState;
    }

    public long getStartPos() {
        return startPos;
    }

    public long getEndPos() {
        return endPos;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageStyle() {
        return pageStyle;
    }

    public ChapterAd getChapterAd() {
        return chapterAd;
    }

    public boolean hasChapterAd() {
        return chapterAd != null;
    }

    public LayerConfig getLayerConfig() {
        return layerConfig;
    }

    public boolean hasLayer() {
        return layerConfig != null;
    }
}
