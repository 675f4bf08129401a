/*
 * Maps a byte buffer to an integer charset code, first by checking for a byte-order mark and
 * otherwise from the shared CharsetAnalyzer's result.
 */
package text.charset;

public class CharsetDetector {
    /**
     * Holds the first constructed instance; the analyzer is static and shared, and detectCharset
     * needs it to be created first by the constructor or by ensureDetector.
     */
    public static CharsetDetector instance;
    public static CharsetAnalyzer detector;

    public CharsetDetector() {
        if (detector == null) {
            detector = new CharsetAnalyzer();
        }
        if (instance == null) {
            instance = this;
        }
    }

    public static void ensureDetector() {
        if (detector == null) {
            detector = new CharsetAnalyzer();
        }
    }

    /**
     * The buffer needs at least one byte, two if it starts with 0xFF, 0xFE or 0xEF, and three if
     * it starts with 0xEF 0xBB; shorter input throws ArrayIndexOutOfBoundsException.
     */
    public int detectCharset(byte[] buffer) throws Exception {
        // 判断首字节是否为FF和FE，是则为Unicode

        int firstByte = 255 & buffer[0];
        if (firstByte == 0xFF && (255 & buffer[1]) == 0xFE) {
            return 1;
        } else if (firstByte == 0xFE && (255 & buffer[1]) == 0xFF) {
            return 8;
        } else if (firstByte == 0xEF && (255 & buffer[1]) == 0xBB && ((255 & buffer[2]) == 0xBF)) {
            return 10;
        }
        int res = detector.analyze(buffer);

        // 将探测结果映射为编码类型
        switch (res) {
            case 1:
                return 14;
            case 6:
                return 4;
            case 7:
                return 1;
            case 0:
            case 8:
                return 12;
            default:
                return 0;
        }
    }
}
