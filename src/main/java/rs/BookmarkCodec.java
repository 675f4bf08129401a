package rs;

public class BookmarkCodec {
    public Object encode;
    public int chapterIndex;
    public static Object encode(int value0, int value1, int value2, int value3) {
        return null;
    }
    public static int getChapterIndex(long value) {
        return 0;
    }
}
