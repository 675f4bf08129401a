/*
 * Checks that CharsetDetector2.detect turns bytes into an encoding code, and that getCharsetName
 * turns the code into a charset name that decodes the bytes back to the same text. A byte-order
 * mark decides the code by itself; without one the byte sequences decide, even when the sample
 * ends in the middle of a character. BookFileUtils.detectEncoding returns such a code for a file
 * on disk.
 */
package text.charset;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import app.playback.BookFileUtils;

/**
 * The encoding of a text file, found from its byte-order mark or its byte sequences, names the
 * charset that reads its text back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CharsetDetectTest {
    /**
     * The text has 14 characters: 13 take two bytes in GBK and three in UTF-8, and the space takes
     * one, so it is 27 GBK bytes or 40 UTF-8 bytes.
     */
    private static final String TEXT = "第一章 春天来了，河水解冻。";

    /**
     * This passes only if detection chose a charset that turns the bytes back into the text.
     */
    private static String roundTrip(byte[] bytes) throws Exception {
        String name = CharsetDetector2.getCharsetName(CharsetDetector2.detect(bytes));
        return new String(bytes, Charset.forName(name));
    }

    @Test
    public void gbkAndUtf8TextAreToldApart() throws Exception {
        byte[] gbk = TEXT.getBytes(Charset.forName("GBK"));
        byte[] utf8 = TEXT.getBytes(StandardCharsets.UTF_8);
        // Unmarked UTF-8 gets code 4. The GBK code is not fixed here; the test only checks that
        // its name reads the text back.
        assertEquals(4, CharsetDetector2.detect(utf8));
        assertEquals(TEXT, roundTrip(gbk));
        assertEquals(TEXT, roundTrip(utf8));
    }

    @Test
    public void byteOrderMarksWin() throws Exception {
        byte[] le = concat(new byte[]{(byte) 0xFF, (byte) 0xFE}, TEXT.getBytes(StandardCharsets.UTF_16LE));
        byte[] be = concat(new byte[]{(byte) 0xFE, (byte) 0xFF}, TEXT.getBytes(StandardCharsets.UTF_16BE));
        byte[] utf8 = concat(new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF}, TEXT.getBytes(StandardCharsets.UTF_8));
        assertEquals(1, CharsetDetector2.detect(le));
        assertEquals(8, CharsetDetector2.detect(be));
        // A UTF-8 mark gives code 10, which differs from the 4 given to unmarked UTF-8.
        assertEquals(10, CharsetDetector2.detect(utf8));
        assertEquals("UTF-16BE", CharsetDetector2.getCharsetName(8));
    }

    @Test
    public void utf16WithoutMarkAndCutSequencesAreRead() throws Exception {
        String latin = "Chapter one. The river thaws.";
        // ASCII in UTF-16LE puts a zero byte after each letter, and with no mark this still yields
        // code 1, the same code the little-endian mark gives.
        assertEquals(1, CharsetDetector2.detect(latin.getBytes(StandardCharsets.UTF_16LE)));
        // a sample cut in the middle of a three-byte character is still UTF-8
        byte[] utf8 = TEXT.getBytes(StandardCharsets.UTF_8);
        // Dropping the last byte leaves 39 bytes that end in two of the three bytes of the final
        // 。.
        byte[] cut = new byte[utf8.length - 1];
        System.arraycopy(utf8, 0, cut, 0, cut.length);
        assertEquals(4, CharsetDetector2.detect(cut));
    }

    @Test
    public void aFileIsDetectedFromItsFirstBytesAndUnknownCodesNameNoCharset() throws Exception {
        File file = File.createTempFile("book", ".txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(TEXT.getBytes(Charset.forName("GBK")));
        }
        int code = BookFileUtils.detectEncoding(file.getPath());
        assertEquals(TEXT, new String(TEXT.getBytes(Charset.forName("GBK")), CharsetDetector2.getCharsetName(code)));
        // A file that does not exist gives code 0.
        assertEquals(0, BookFileUtils.detectEncoding(new File(file.getParent(), "missing.txt").getPath()));
        assertEquals(null, CharsetDetector2.getCharsetName(-1));
        assertEquals(null, CharsetDetector2.getCharsetName(101));
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
