package text.charset;

/**
 * Guesses the encoding of a text sample without a byte-order mark, from the byte sequences it
 * holds. Results: 0 GB2312 text, 1 GBK text (lead or trail bytes outside GB2312's rows),
 * 6 UTF-8 text, 7 UTF-16LE text, 8 plain 7-bit ASCII, 9 none of these.
 * A multi-byte sequence cut off by the end of the sample is not held against a candidate.
 */
public class CharsetAnalyzer {
    public static final int GB2312 = 0;
    public static final int GBK = 1;
    public static final int UTF8 = 6;
    public static final int UTF16LE = 7;
    public static final int ASCII = 8;
    public static final int OTHER = 9;

    public int analyze(byte[] data) {
        int length = data.length;
        if (looksUtf16Le(data, length)) {
            return UTF16LE;
        }
        boolean ascii = true;
        for (int i = 0; i < length; i++) {
            if ((data[i] & 0x80) != 0) {
                ascii = false;
                break;
            }
        }
        if (ascii) {
            return ASCII;
        }
        if (isUtf8(data, length)) {
            return UTF8;
        }
        return gbKind(data, length);
    }

    /** Text in UTF-16LE has a zero high byte for ASCII characters: most odd bytes are zero. */
    private boolean looksUtf16Le(byte[] data, int length) {
        int pairs = length / 2;
        if (pairs < 2) {
            return false;
        }
        int oddZeros = 0;
        int evenZeros = 0;
        for (int i = 0; i + 1 < length; i += 2) {
            if (data[i] == 0) {
                evenZeros++;
            }
            if (data[i + 1] == 0) {
                oddZeros++;
            }
        }
        return oddZeros * 10 >= pairs * 3 && evenZeros * 10 < pairs;
    }

    private boolean isUtf8(byte[] data, int length) {
        int i = 0;
        while (i < length) {
            int b = data[i] & 0xFF;
            int follow;
            if (b < 0x80) {
                i++;
                continue;
            } else if (b >= 0xC2 && b <= 0xDF) {
                follow = 1;
            } else if (b >= 0xE0 && b <= 0xEF) {
                follow = 2;
            } else if (b >= 0xF0 && b <= 0xF4) {
                follow = 3;
            } else {
                return false;
            }
            for (int k = 1; k <= follow; k++) {
                if (i + k >= length) {
                    return true;
                }
                if ((data[i + k] & 0xC0) != 0x80) {
                    return false;
                }
            }
            i += follow + 1;
        }
        return true;
    }

    private int gbKind(byte[] data, int length) {
        boolean gb2312 = true;
        int i = 0;
        while (i < length) {
            int lead = data[i] & 0xFF;
            if (lead < 0x80) {
                i++;
                continue;
            }
            if (i + 1 >= length) {
                break;
            }
            int trail = data[i + 1] & 0xFF;
            if (lead < 0x81 || lead > 0xFE || trail < 0x40 || trail > 0xFE || trail == 0x7F) {
                return OTHER;
            }
            if (lead < 0xA1 || lead > 0xF7 || trail < 0xA1) {
                gb2312 = false;
            }
            i += 2;
        }
        return gb2312 ? GB2312 : GBK;
    }
}
