package readrecord;

/**
 * Where the reader is in the online book being read: the chapter id and index reached, and how
 * many chapters are unlocked (the page's pay state keeps it up to date).
 */
public class ReadRecord {
    public static int chapterId;
    public static int chapterIndex;
    public static int unlockedChapterCount;

    public static void setChapterId(int id) {
        chapterId = id;
    }

    public static void setChapterIndex(int index) {
        chapterIndex = index;
    }

    public static void setUnlockedChapterCount(int count) {
        unlockedChapterCount = count;
    }
}
