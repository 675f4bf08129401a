package reader.book;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Log;
import android.util.SparseArray;

import app.image.DelegatingImageSource;
import app.image.ImageSource;

import book.content.ChapterBookCache;

import bookfile.BookFile;
import bookfile.FileInfo;

import com.qq.reader.model.book.entity.book.QRBook;

import format.epub.common.chapter.EPubChapter;

import signing.HexDigest;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import parser.BookParser;
import parser.ParserRegistry;

import text.StringUtils;

/**
 * EPUB电子书实现类，用于处理EPUB格式的电子书。
 * <p>
 * 主要功能包括：
 * 1. 文件管理：管理电子书的文件，如获取文件路径和目录。
 * 2. 元信息管理：读取和管理电子书的元信息，如标题、作者、封面等。
 * 3. 章节管理：管理电子书的章节信息，包括章节列表和章节索引。
 * 4. 封面处理：提供电子书封面的获取和处理功能。
 * <p>
 * 继承自 {@link BookInfo} 类，并实现 {@link BookInterface} 接口，
 * 扩展了EPUB电子书特有的属性和方法。
 */
public class EpubBook extends QRBook implements BookInterface {

    /**
     * 电子书所在目录。
     */
    public String bookDir;

    /**
     * 书籍的章节列表，用于存储电子书的章节信息。
     */
    public List<EPubChapter> chapters = new ArrayList<>();

    /**
     * 章节索引，用于存储电子书的章节索引信息。
     */
    public SparseArray<EPubChapter> chapterIndex = new SparseArray<>();

    /**
     * 电子书作者列表，存储电子书的作者信息。
     */
    public transient List<BookAuthor> authors;
    /**
     * 电子书标签列表，存储电子书的标签信息。
     */
    public transient List<BookTag> tags;
    /**
     * 电子书文件，用于存储电子书的文件信息。
     */
    public transient BookFile file;
    /**
     * 电子书标题，用于存储电子书的标题。
     */
    public String title;
    /**
     * 电子书编码，用于存储电子书的编码信息。
     */
    public String encoding;
    /**
     * 电子书语言，用于存储电子书的语言信息。
     */
    public String language;
    /**
     * 电子书的OPF文件模型。
     */
    public ChapterBookCache opfModel;

    /**
     * 构造方法，用于创建EPUB电子书对象。
     *
     * @param name 电子书文件
     */
    public EpubBook(BookFile name) {
        // file must be non-null.
        file = name;
        setBookPath(file.getPath());
        setLength(file.length());
        // Keeps the path up to and including the last '/': "/sd/books/a.epub" gives "/sd/books/".
        // A path with no '/' gives an empty string.
        bookDir = getBookPath().substring(0, getBookPath().lastIndexOf('/') + 1);
    }

    /**
     * 打开书籍文件
     *
     * @param path 书籍文件路径
     */
    public static EpubBook open(String path) {
        // Tries the file itself first, then its direct children in order, and returns the first
        // one fromFile accepts. Returns null if none is accepted.
        BookFile file = BookFile.open(path);
        if (file == null) {
            return null;
        }
        EpubBook book = EpubBook.fromFile(file);
        if (book != null) {
            return book;
        }
        // fromFile rejects a non-null file only when its FileInfo is invalid, so the children are
        // tried only in that case.
        if (file.hasChildren()) {
            for (BookFile entry : file.getChildren()) {
                book = fromFile(entry);
                if (book != null) {
                    return book;
                }
            }
        }
        return null;
    }

    /**
     * 从BookFile对象创建EpubBook
     *
     * @param _file 书籍文件对象
     * @return EpubBook对象，如果文件无效则返回null
     */
    public static EpubBook fromFile(BookFile _file) {
        if (_file == null) {
            return null;
        }
        final FileInfo fileInfo = _file.getFileInfo();
        // A missing FileInfo is accepted; only an explicitly invalid one rejects the file.
        if (fileInfo != null && !fileInfo.isValid()) {
            return null;
        }

        return new EpubBook(_file);
    }

    public void createBookCover() {

    }

    /**
     * 添加作者信息。
     * <p>
     * 该方法将作者名称添加到书籍的作者列表中，排序键使用默认值。
     *
     * @param name 作者名称
     */
    public void addAuthor(String name) {
        // An empty sortKey makes addAuthor(String, String) derive one from the last word of the
        // name.
        addAuthor(name, "");
    }

    /**
     * 添加标签信息。
     * <p>
     * 该方法将标签添加到书籍的标签列表中，
     * 如果标签为空或已存在则不会添加。
     *
     * @param tag 标签信息
     */
    public void addTag(BookTag tag) {
        // Null is ignored. The list is created on first use, and duplicates by equals are skipped.
        if (tag != null) {
            if (tags == null) {
                tags = new ArrayList<BookTag>();
            }
            if (!tags.contains(tag)) {
                tags.add(tag);
            }
        }
    }

    /**
     * 添加作者信息条目。
     * <p>
     * 该方法将作者信息添加到书籍的作者列表中，避免重复添加相同的作者。
     *
     * @param author 作者信息
     */
    public final void addAuthorEntry(BookAuthor author) {
        if (author == null) {
            return;
        }
        // The list is created on first add, and duplicates are judged by name plus sortKey.
        if (authors == null) {
            authors = new ArrayList<BookAuthor>();
            authors.add(author);
        } else {
            if (!authors.contains(author)) {
                authors.add(author);
            }
        }
    }

    /**
     * 获取作者列表。
     * <p>
     * 该方法返回书籍的作者列表，若作者列表为null则返回空列表。
     *
     * @return 作者列表
     */
    public final List<BookAuthor> getAuthors() {
        // Returns a read-only view, so callers cannot add authors through it.
        return authors != null ? Collections.unmodifiableList(authors) : Collections.<BookAuthor>emptyList();
    }

    /**
     * 获取作者名称
     *
     * @return 作者名称
     */
    @Override
    public String getAuthor() {
        List<BookAuthor> authorList = getAuthors();
        // The first author added wins; an empty string is returned when there are none.
        return authorList.size() > 0 ? authorList.get(0).name : "";
    }

    /**
     * 获取书籍封面图片。
     * <p>
     * 该方法通过书籍解析器获取书籍封面图片，并根据给定的宽度和高度进行缩放。
     *
     * @param maxWidth  封面图片的最大宽度
     * @param maxHeight 封面图片的最大高度
     * @return 书籍封面图片，如果获取失败则返回null
     */
    public Bitmap getCover(int maxWidth, int maxHeight) {
        Bitmap coverBitmap = null;
        final BookParser bookParser = ParserRegistry.getInstance().getParser(file);
        if (bookParser == null) {
            return coverBitmap;
        }
        // parse must return a DelegatingImageSource or null. This cast sits outside the try, so a
        // ClassCastException reaches the caller.
        DelegatingImageSource bookImageSource = (DelegatingImageSource) bookParser.parse(file);
        if (bookImageSource == null) {
            return coverBitmap;
        }

        final ImageSource source = bookImageSource.getSource();
        if (source != null) {
            InputStream inputStream = null;
            try {
                inputStream = source.openStream();
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // The first pass reads only the dimensions. It consumes the stream, which is why
                // the stream is closed and reopened for the real decode.
                opts.inJustDecodeBounds = true;
                opts.inPurgeable = true;
                BitmapFactory.decodeStream(inputStream, new Rect(), opts);
                inputStream.close();
                int originWidth = opts.outWidth;
                int originHeight = opts.outHeight;
                opts.inJustDecodeBounds = false;
                int powerOfTwo = 1;
                // Finds the smallest power of two k with both sides within k times the maximum and
                // uses it as inSampleSize. For example, 1000x1000 into 300x300 gives k = 4 and a
                // 250x250 bitmap. An image already within bounds gives 1. Both maxima must be
                // positive, or the loop does not end for a non-empty image.
                while (originHeight > maxHeight * powerOfTwo || originWidth > maxWidth * powerOfTwo) {
                    powerOfTwo *= 2;
                }
                opts.inSampleSize = powerOfTwo;
                inputStream = source.openStream();
                coverBitmap = BitmapFactory.decodeStream(inputStream, new Rect(), opts);
            } catch (Exception e) {
                Log.e("BookModel", "readCover error : " + e.toString());
            } finally {
                // Closes the second stream, or the first one if an exception hit before it was
                // closed.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        Log.e("BookModel", "readCover error : " + e.toString());
                    }
                }
            }
        }
        return coverBitmap;
    }

    /**
     * 获取封面路径
     *
     * @return 封面路径
     */
    @Override
    public String getCoverPath() {
        return "";
    }

    /**
     * 读取书籍元信息。
     * <p>
     * 该方法通过书籍解析器读取书籍的元信息，并将其存储到当前对象中。
     *
     * @return 若成功读取元信息返回true，否则返回false
     */
    public boolean readMetaInfo() {
        final BookParser parser = ParserRegistry.getInstance().getParser(file);
        // Returns false when no parser is registered for this file.
        return parser != null && parser.readMetaInfo(this);
    }

    /**
     * 设置目录 列表
     *
     * @param chapterList 目录
     */
    public void setEPubChapter(List<EPubChapter> chapterList) {
        // chapterList must be non-null. The index maps each html index to the last list entry that
        // has it, because the loop runs backwards and never overwrites. Every entry sharing that
        // html index gets that entry's chapter id as its package id. For example, if A and then B
        // both have html index 3, index 3 maps to B and both get B's id. Null entries stay in
        // chapters but are skipped in the index.
        chapters.clear();
        chapters.addAll(chapterList);
        chapterIndex.clear();
        for (int i = chapters.size() - 1; i >= 0; i--) {
            EPubChapter tocEntry = chapterList.get(i);
            if (tocEntry != null) {
                if (chapterIndex.get(tocEntry.getHtmlIndex()) == null) {
                    chapterIndex.put(tocEntry.getHtmlIndex(), tocEntry);
                }
                tocEntry.setChapterPackageID(chapterIndex.get(tocEntry.getHtmlIndex()).getChapterId());
            }
        }
    }

    /**
     * 设置书籍编码。
     * <p>
     * 如果新的编码与当前编码不同，则更新编码并同步到父类的编码属性。
     *
     * @param encoding 书籍编码
     */
    public void setEncoding(String encoding) {
        // setEncodingStr runs only on a change, keeping the parent's copy in step with encoding.
        if (!StringUtils.isEqual(this.encoding, encoding)) {
            this.encoding = encoding;
            super.setEncodingStr(encoding);
        }
    }

    /**
     * 设置书籍语言。
     * <p>
     * 如果新的语言与当前语言不同，则更新语言。
     *
     * @param language 书籍语言
     */
    public void setLanguage(String language) {
        if (!StringUtils.isEqual(this.language, language)) {
            // Unlike title and encoding, nothing is forwarded to the parent class.
            this.language = language;
        }
    }

    /**
     * 设置书籍元数据。
     * <p>
     * 该方法用于设置书籍的元数据信息。
     *
     * @param meta 书籍元数据
     */
    @Override
    public void setMetaData(BookInterface meta) {

    }

    /**
     * 设置书籍标题。
     * <p>
     * 如果新的标题与当前标题不同，则更新标题并同步到父类的书籍名称属性。
     *
     * @param title 书籍标题
     */
    public void setTitle(String title) {
        // Mirrors the title into the parent's book name, only when it changes.
        if (!StringUtils.isEqual(this.title, title)) {
            this.title = title;
            super.setBookName(title);
        }
    }

    /**
     * 获取书籍标签列表。
     * <p>
     * 该方法返回书籍的标签列表，若标签列表为null则返回空列表。
     *
     * @return 标签列表
     */
    public List<BookTag> tags() {
        return tags != null ? Collections.unmodifiableList(tags) : Collections.<BookTag>emptyList();
    }

    /**
     * Null until setOpfModel is called.
     */
    public ChapterBookCache getOpfFileModel() {
        return opfModel;
    }

    /**
     * 设置opf文件模型。
     * <p>
     * 该方法用于设置书籍的OPF文件模型。
     *
     * @param opfModel OPF文件模型
     */
    public void setOpfModel(ChapterBookCache opfModel) {
        this.opfModel = opfModel;
    }

    /**
     * 获取书籍文件
     *
     * @return 书籍文件
     */
    public BookFile getFile() {
        return file;
    }

    /**
     * 获取语言
     *
     * @return 语言
     */
    public String getLanguage() {
        return language;
    }

    /**
     * 获取标题
     *
     * @return 标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * 获取EPUB章节列表。
     * <p>
     * 该方法返回书籍的EPUB章节列表。
     *
     * @return EPUB章节列表
     */
    public List<EPubChapter> getChaptersList() {
        // Returns the live list, unlike tags() and getAuthors(). Changes made through it do not
        // update chapterIndex.
        return chapters;
    }

    /**
     * 添加作者信息。
     * <p>
     * 该方法将作者名称和排序键添加到书籍的作者列表中，避免重复添加相同的作者。
     *
     * @param authorName 作者名称
     * @param sortKey    作者排序键
     */
    public void addAuthor(String authorName, String sortKey) {
        // Both arguments must be non-null. A blank name is dropped.
        String trimmedName = authorName.trim();
        if (trimmedName.length() == 0) {
            return;
        }
        sortKey = sortKey.trim();
        // With no sortKey, the last space-separated word becomes the key, and the spaces before it
        // collapse to one. For example, "Ab   Cd" gives name "Ab Cd" and key "Cd". A single word
        // is its own key.
        if (sortKey.length() == 0) {
            final int index = trimmedName.lastIndexOf(' ');
            if (index == -1) {
                sortKey = trimmedName;
            } else {
                sortKey = trimmedName.substring(index + 1);
                int i = index;
                while (i >= 0 && trimmedName.charAt(i) == ' ') {
                    --i;
                }
                trimmedName = trimmedName.substring(0, i + 1) + " " + sortKey;
            }
        }
        addAuthorEntry(new BookAuthor(trimmedName, sortKey));
    }

    /**
     * 获取书籍缓存路径。
     * <p>
     * 该方法通过书籍路径的哈希码以及书籍路径的MD5值拼接而成书籍缓存路径。
     *
     * @return 书籍缓存路径
     */
    @Override
    public String getBookCacheDir() {
        // The decimal String.hashCode, which may start with '-', is followed by the MD5 of the
        // same path. No directory part is added here.
        return getBookPath().hashCode() + HexDigest.md5Hex(getBookPath());
    }

    /**
     * 获取书籍所在目录。
     * <p>
     * 该方法返回书籍文件所在的目录路径。
     *
     * @return 书籍所在目录
     */
    @Override
    public String getBookDir() {
        return bookDir;
    }

    /**
     * 获取书籍路径。
     * <p>
     * 该方法返回书籍的路径，调用父类的getBookPath方法。
     *
     * @return 书籍路径
     */
    @Override
    public String getBookPath() {
        return super.getBookPath();
    }

    /**
     * 获取书籍大小。
     * <p>
     * 该方法返回书籍的大小，调用父类的getLength方法。
     *
     * @return 书籍大小
     */
    @Override
    public long getBookSize() {
        return super.getLength();
    }

    /**
     * 根据索引获取EPubChapter对象。
     * <p>
     * 该方法通过章节索引获取对应的EPubChapter对象。
     *
     * @param idx 章节索引
     * @return EPubChapter对象
     */
    @Override
    public EPubChapter getChapter(int idx) {
        // Keyed by html index, not list position; returns null when no chapter has that index.
        return chapterIndex.get(idx);
    }

    /**
     * 添加标签信息。
     * <p>
     * 该方法将标签名称添加到书籍的标签列表中，通过BookTag.intern方法避免重复创建相同的标签。
     *
     * @param tag 标签名称
     */
    @Override
    public void addTag(String tag) {
        // A null or blank name makes intern return the null parent, which addTag(BookTag) ignores.
        addTag(BookTag.intern(null, tag));
    }

    /** EPUB chapters come from the book's table of contents. */
    @Override
    public boolean isAutoParserChapter() {
        return true;
    }
}
