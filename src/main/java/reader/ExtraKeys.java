package reader;

/**
 * The reader settings kept in memory once read: the format style and the font size level; -1
 * until first read.
 */
public class ExtraKeys {
    public static int getReaderActivity = -1;
    public static int autoReadingSwitch = -1;
}
