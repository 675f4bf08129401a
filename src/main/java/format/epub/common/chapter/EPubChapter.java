package format.epub.common.chapter;

/**
 * One entry of an EPUB's table of contents: its title and depth, the index in the reading order
 * (spine) of the document it points at, and its own place in the list.
 */
public class EPubChapter {
    private int chapterId;
    private String chapterName = "";
    private int htmlIndex;
    private int chapterLevel;
    private int chapterPackageID;

    public EPubChapter(int chapterId, String chapterName, int htmlIndex, int chapterLevel) {
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.htmlIndex = htmlIndex;
        this.chapterLevel = chapterLevel;
    }

    public int getChapterId() {
        return chapterId;
    }


    public String getChapterName() {
        return chapterName;
    }


    /** The spine index of the document the entry points at. */
    public int getHtmlIndex() {
        return htmlIndex;
    }

    public int getChapterLevel() {
        return chapterLevel;
    }

    /** The first entry of the same document: entries sharing a document share its id. */
    public int getChapterPackageID() {
        return chapterPackageID;
    }

    public void setChapterPackageID(int chapterPackageID) {
        this.chapterPackageID = chapterPackageID;
    }
}
