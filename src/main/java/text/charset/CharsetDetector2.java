package text.charset;

/**
 * The encoding codes of book files and the charsets they stand for: 1 UTF-16LE, 8 UTF-16BE,
 * 4 UTF-8, 10 UTF-8 with a byte-order mark, 12 GBK, 14 GB18030, 0 no result (read as UTF-8).
 * -1 (not detected yet), 100 (UMD) and 101 (EPUB) name no charset.
 */
public class CharsetDetector2 {

    /** The encoding code of a text sample, as CharsetDetector finds it. */
    public static int detect(byte[] sample) throws Exception {
        if (CharsetDetector.instance == null) {
            new CharsetDetector();
        }
        return CharsetDetector.instance.detectCharset(sample);
    }

    /** The charset name of an encoding code, or null for a code that names none. */
    public static String getCharsetName(int code) {
        switch (code) {
            case 1:
                return "UTF-16LE";
            case 8:
                return "UTF-16BE";
            case 0:
            case 4:
            case 10:
                return "UTF-8";
            case 12:
                return "GBK";
            case 14:
                return "GB18030";
            default:
                return null;
        }
    }
}
