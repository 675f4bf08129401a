package app.reader.page;

import bq.ChapterPage;

// P3SKEL
public class OfflineResource {
    public Object buildPage;
    public int chapterIndex;
    public String chapterName;
    public Object buildPage(ChapterPage chapterPage) {
        return buildPage;
    }
    public void setChapterIndex(int value) {
        this.chapterIndex = value;
    }
    public void setChapterName(String string0) {
        this.chapterName = string0;
    }
}
