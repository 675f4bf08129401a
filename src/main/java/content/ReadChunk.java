package content;

public class ReadChunk {
    public String string;
    public String string1;
    public long value2;
    public long value3;
    public int chapterIndex;
    public ReadChunk(String string, String string1, long value2, long value3) {
        this.string = string;
        this.string1 = string1;
        this.value2 = value2;
        this.value3 = value3;
    }
    public void setChapterIndex(int value) {
        this.chapterIndex = value;
    }
}
