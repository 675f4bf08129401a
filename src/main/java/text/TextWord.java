package text;

/** One word of a text run as a text processor receives it: length chars of data from offset. */
public class TextWord {
    public char[] data;
    public int offset;
    public int length;
}
