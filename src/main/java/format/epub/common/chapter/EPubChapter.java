package format.epub.common.chapter;

import com.ixlefen.readbase.model.Chapter;

import position.TextPosition;

/**
 * One entry of an epub book's table of contents: its chapter id and name, its level in the
 * contents tree, the html file (by index) it opens, where it starts in the book, and whether it is
 * free (1). Entries sharing one html file share the package id of the first of them.
 */
public class EPubChapter extends Chapter {
    private int chapterId;
    private int chapterLevel;
    private int htmlIndex;
    private int free;
    private int chapterPackageID;
    private TextPosition qtextPosition = new TextPosition();

    /** An entry read from the table of contents: its place in the list, title, html file and level. */
    public EPubChapter(int chapterId, String chapterName, int htmlIndex, int chapterLevel) {
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.htmlIndex = htmlIndex;
        this.chapterLevel = chapterLevel;
    }

    public int getChapterId() {
        return chapterId;
    }

    public int getChapterLevel() {
        return chapterLevel;
    }

    public int getHtmlIndex() {
        return htmlIndex;
    }

    public int getFree() {
        return free;
    }

    public int getChapterPackageID() {
        return chapterPackageID;
    }

    public void setChapterPackageID(int chapterPackageID) {
        this.chapterPackageID = chapterPackageID;
    }

    public TextPosition getQtextPosition() {
        return qtextPosition;
    }
}
