package app.image;

import java.io.IOException;
import java.io.InputStream;

import bookfile.BookFile;
import rs.RangeInputStream;

public class FileImageSource extends ImageSource {
    public final BookFile file;
    public final int offset;
    public final int length;

    public FileImageSource(String str, BookFile bookFile, int offset, int length) {
        super(str);
        this.file = bookFile;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public InputStream openStream() {
        try {
            return new RangeInputStream(this.file.openStream(), this.offset, this.length);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public FileImageSource(String str, BookFile bookFile) {
        this(str, bookFile, 0, (int) bookFile.length());
    }

    @Override
    public String getCacheKey() {
        return "imagefile://" + this.file.getPath() + "\u0000" + this.offset + "\u0000" + this.length;
    }
}
