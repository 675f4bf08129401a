package playinfo;

/**
 * What the read-aloud notification shows and reports: the book it was opened for by a push, and
 * the text after "正在朗读".
 */
public class ExtraKeys {
    public static String pushBid = "";
    public static String notifyContent = "";
}
