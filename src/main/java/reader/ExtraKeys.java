package reader;

/**
 * In-memory copies of reader settings that ReaderConfig loads once from its preferences;
 * -1 means not loaded yet.
 */
public class ExtraKeys {
    /** The format style (ReaderConfig.getFormatStyle). */
    public static int getReaderActivity = -1;
    /** The new-user size level (ReaderConfig.getNewSizeLevelUser). */
    public static int autoReadingSwitch = -1;
}
