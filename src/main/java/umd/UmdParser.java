package umd;

import com.qq.reader.model.book.entity.book.QRUmdBook;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Reads the text of a UMD book: after the 0xde9a9b89 signature the file is a run of '#' sections
 * (id, flag, length) and '$' blocks (check, length, data); the text blocks are zlib streams of
 * UTF-16LE text in order, with U+2029 between paragraphs. Blocks that don't inflate (chapter
 * tables, covers) are skipped.
 */
public class UmdParser extends UmdParserBase {
    public QRUmdBook qRUmdBook;

    public UmdParser(QRUmdBook qRUmdBook) {
        this.qRUmdBook = qRUmdBook;
    }

    /** The book's text; "" when the file is no UMD file or holds no text. */
    public String readText(File file) throws IOException {
        byte[] b = Files.readAllBytes(file.toPath());
        if (b.length < 4 || (b[0] & 0xff) != 0x89 || (b[1] & 0xff) != 0x9b || (b[2] & 0xff) != 0x9a
                || (b[3] & 0xff) != 0xde) {
            return "";
        }
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        int p = 4;
        while (p < b.length) {
            if (b[p] == '#' && p + 5 <= b.length) {
                int length = b[p + 4] & 0xff;
                p += Math.max(length, 5);
            } else if (b[p] == '$' && p + 9 <= b.length) {
                int length = (b[p + 5] & 0xff) | (b[p + 6] & 0xff) << 8 | (b[p + 7] & 0xff) << 16
                        | (b[p + 8] & 0xff) << 24;
                int dataLength = Math.min(length - 9, b.length - p - 9);
                if (dataLength > 0) {
                    inflate(b, p + 9, dataLength, text);
                }
                p += 9 + Math.max(dataLength, 0);
            } else {
                p++;
            }
        }
        return new String(text.toByteArray(), StandardCharsets.UTF_16LE).replace('\u2029', '\n');
    }

    private static void inflate(byte[] b, int from, int length, ByteArrayOutputStream out) {
        Inflater inflater = new Inflater();
        inflater.setInput(b, from, length);
        byte[] buffer = new byte[8192];
        ByteArrayOutputStream block = new ByteArrayOutputStream();
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    return;
                }
                block.write(buffer, 0, n);
            }
            block.writeTo(out);
        } catch (DataFormatException | IOException e) {
            // not a text block
        } finally {
            inflater.end();
        }
    }
}
