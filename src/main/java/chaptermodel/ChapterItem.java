package chaptermodel;

import com.qq.reader.common.mark.OnlineChapter;
import com.qq.reader.common.utils.OnlineTagUtils;

import java.io.File;

/**
 * One chapter of an online book as the buy and download lists see it: free, bought, unlocked (a
 * free book's chapter opened by an ad, or one the buy record lists), already downloaded, and
 * whether the list lets the user tick it.
 */
public class ChapterItem {

    private final OnlineChapter chapter;
    private boolean bought;
    private boolean unlocked;
    private boolean downloaded;
    private boolean checkable;
    private boolean selected;

    public ChapterItem(OnlineChapter chapter) {
        this.chapter = chapter;
        this.unlocked = chapter.isFreeBookUnLocked();
        this.downloaded = new File(OnlineTagUtils.getChapterFilePath(chapter.getBookId(), chapter.getChapterId())).exists()
                || OnlineTagUtils.getLocalPath(chapter.getBookId(), chapter.getChapterId()) != null;
    }

    public ChapterItem(ChapterItem other) {
        this.chapter = other.chapter;
        this.bought = other.bought;
        this.unlocked = other.unlocked;
        this.downloaded = other.downloaded;
        this.checkable = other.checkable;
        this.selected = other.selected;
    }

    public int getChapterId() {
        return chapter.getChapterId();
    }

    public String getName() {
        return chapter.getChapterName();
    }

    public int getType() {
        return chapter.getChapterType();
    }

    public float getPrice() {
        return chapter.getPrice();
    }

    public long getSize() {
        return chapter.getSize();
    }

    public boolean isFree() {
        return chapter.getBooleanIsFree();
    }

    public boolean isBought() {
        return bought;
    }

    public void setBought(boolean bought) {
        this.bought = bought;
    }

    /**
     * Paid for by this reader.
     */
    public boolean isPaid() {
        return bought;
    }

    /**
     * Nothing left to buy or fetch: bought, or already on the device.
     */
    public boolean isOwned() {
        return bought || downloaded;
    }

    public boolean isVideoUnlocked() {
        return unlocked;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    /**
     * Neither free, bought nor unlocked: the reader must pay before reading it.
     */
    public boolean isLocked() {
        return !isFree() && !bought && !unlocked;
    }

    public boolean needBuy() {
        return isLocked();
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
