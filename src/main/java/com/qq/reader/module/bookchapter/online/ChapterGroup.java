/*
 * Holds one titled run of chapters in list order, with a group-level selected flag and a
 * selectable flag that the adapter both reads and writes, while chapters are reached by index.
 */
package com.qq.reader.module.bookchapter.online;

import java.util.ArrayList;

public class ChapterGroup {
    public String title;
    public final ArrayList<ChapterItem> chapters;
    public boolean selected;
    public boolean selectable;

    /**
     * Id of the last chapter, or -1 when the list is empty or its last entry is null;
     * getFirstChapterId does the same for the first entry.
     */
    public int getLastChapterId() {
        if (chapters.isEmpty() || chapters.get(chapters.size() - 1) == null) {
            return -1;
        }
        return chapters.get(chapters.size() - 1).getChapterId();
    }

    public int getFirstChapterId() {
        if (chapters.isEmpty() || chapters.get(0) == null) {
            return -1;
        }
        return chapters.get(0).getChapterId();
    }

    public ChapterGroup(String title) {
        this.title = title;
        this.chapters = new ArrayList<>();
        this.selected = false;
        this.selectable = true;
    }

    /**
     * Leaves the title null and selectable false, whereas the titled constructor starts the group
     * as selectable.
     */
    public ChapterGroup() {
        this.chapters = new ArrayList<>();
        this.selected = false;
    }

    public void addChapter(ChapterItem chapter) {
        this.chapters.add(chapter);
    }

    public boolean isSelected() {
        return this.selected;
    }

    public ChapterItem getChapter(int index) {
        return this.chapters.get(index);
    }

    public int getChapterCount() {
        return this.chapters.size();
    }

    public boolean isSelectable() {
        return this.selectable;
    }

    public String getTitle() {
        return this.title;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void toggleSelected() {
        this.selected = !this.selected;
    }
}
