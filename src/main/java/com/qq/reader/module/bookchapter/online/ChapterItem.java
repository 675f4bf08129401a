/*
 * Wraps one model chapter with list-local selected and enabled flags, which start false and true.
 * Price, size, ownership and unlock queries read through to the model, and getChapter exposes that
 * model as the key the adapter uses in its selection set.
 */
package com.qq.reader.module.bookchapter.online;

/**
 * 章节及其在列表中的选中、可选状态
 */
public class ChapterItem {
    /**
     * The adapter's id map and selection set hold this same model object.
     */
    public final chaptermodel.ChapterItem chapter;
    public boolean selected;
    public boolean enabled;

    public ChapterItem(chaptermodel.ChapterItem chapter) {
        this.chapter = chapter;
        this.selected = false;
        this.enabled = true;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public int getChapterId() {
        return this.chapter.getChapterId();
    }

    public boolean isVideoUnlocked() {
        return this.chapter.isVideoUnlocked();
    }

    public String getName() {
        return this.chapter.getName();
    }

    public boolean isPaid() {
        return this.chapter.isPaid();
    }

    public float getPrice() {
        return this.chapter.getPrice();
    }

    public long getSize() {
        return this.chapter.getSize();
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public chaptermodel.ChapterItem getChapter() {
        return this.chapter;
    }

    public boolean isOwned() {
        return this.chapter.isOwned();
    }

    /**
     * True only when the model's type is 2.
     */
    public boolean isUnlockedByType() {
        return this.chapter.getType() == 2;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void toggleSelected() {
        this.selected = !this.selected;
    }
}
