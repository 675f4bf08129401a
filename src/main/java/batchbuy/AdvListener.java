package batchbuy;

import java.util.ArrayList;
import java.util.List;

import chaptermodel.ChapterItem;

/**
 * One segment of an online book's chapters in the batch buy and download list (e.g. chapters
 * 1-50), with its title.
 */
public class AdvListener {

    private final String title;
    private final List<ChapterItem> chapters = new ArrayList<>();

    public AdvListener(String title) {
        this.title = title;
    }

    public void addChapter(ChapterItem chapter) {
        chapters.add(chapter);
    }

    public String getTitle() {
        return title;
    }

    public int getChapterCount() {
        return chapters.size();
    }

    public ChapterItem getChapter(int index) {
        return chapters.get(index);
    }
}
