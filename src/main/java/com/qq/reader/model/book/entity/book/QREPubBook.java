/*
 * Local EPUB book entity that wraps a BookInterface delegate opened from a file and forwards most
 * metadata, chapter and cover calls to it. readMetaInfo and setMetaData both end in
 * resetBookTitle, which fills an empty book name from the delegate's title plus the file
 * extension, then rewrites the delegate's title from the cleaned file name. createBookCover
 * renders the delegate's cover and stores it as a JPEG at the book's cover path, skipping the work
 * when that file already exists.
 */
package com.qq.reader.model.book.entity.book;

import android.graphics.Bitmap;
import android.text.TextUtils;

import app.reader.FileNameUtil;
import app.reader.ReaderContext;

import book.content.ChapterBookCache;

import format.epub.common.chapter.EPubChapter;

import bookfile.BookFile;

import reader.book.BookInterface;
import reader.book.BookTag;
import reader.book.EpubBook;

import bookmark.BookmarkCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

/**
 * 本地ePub书籍
*/
public class QREPubBook extends QRBook implements BookInterface {
    private static final long serialVersionUID = 1L;
    /**
     * Starts as the opened EpubBook; setMetaData may replace it with another BookInterface.
     */
    private BookInterface ePubBook;

    /**
     * Path and length are read from the delegate's file once, at construction, and are not
     * refreshed later.
     */
    public QREPubBook(EpubBook book,long bookNetID) {
        ePubBook = book;
        setBookNetId(bookNetID);
        mBookPath = book.getFile().getPath();
        mLength = book.getFile().length();
    }

    /**
     * Returns null when EpubBook.open yields null, so callers must check the result.
     */
    public static QREPubBook createBookForFile(String filePath, long bookNetID) {
        EpubBook ePubBook = EpubBook.open(filePath);
        if (ePubBook != null) {
            return new QREPubBook(ePubBook, bookNetID);
        } else {
            return null;
        }
    }

    /**
     * 如果书名为空，则用书的标题加上文件后缀名作为书名
    */
    private void resetBookTitle() {
        // Does nothing when a book name is already set.
        if (TextUtils.isEmpty(getBookName())) {
            String bookName = ePubBook.getFile().getName();
            int index = bookName.lastIndexOf('.');
            String bookTitle = ePubBook.getTitle();
            // A blank metadata title falls back to the raw file name without its extension; a
            // leading dot (index 0) keeps the whole name.
            if(bookTitle == null || bookTitle.trim().length() == 0){
                if (index > 0) {
                    bookTitle = bookName.substring(0, index);
                } else {
                    bookTitle = bookName;
                }
            }
            StringBuffer sb = new StringBuffer(bookName);
            bookName = FileNameUtil.removeIllegalChars(sb);
            // The dot index is taken again from the cleaned name rather than reusing the raw
            // name's index.
            index = bookName.lastIndexOf('.');
            if (index != -1) {
                // Example: title Dune with cleaned file name dune.epub gives the book name
                // Dune.epub.
                this.setBookName(bookTitle + bookName.substring(index));
            } else {
                this.setBookName(bookName);
            }
            if (index > 0) {
                bookTitle = bookName.substring(0, index);
            } else {
                bookTitle = bookName;
            }
            // The delegate's title is then replaced by the cleaned file base name, so in that
            // example it becomes dune, whatever the metadata title was.
            ePubBook.setTitle(bookTitle);
        }
    }

    @Override
    public void addAuthor(String author) {
        ePubBook.addAuthor(author);
    }

    @Override
    public void addTag(BookTag tag) {
        ePubBook.addTag(tag);
    }

    public void createBookCover() {
        try {
            String bookName = this.getBookShortName();
            StringBuffer sbName = new StringBuffer(bookName);
            bookName = FileNameUtil.removeIllegalChars(sbName);

            if (bookName != null) {
                // An existing cover file ends the method, so the cover is rendered and written
                // only once.
                File file = ReaderContext.getInstance().getFileStore().fileFor(this.getCoverPath());
                if (file != null && file.exists()) {
                    return;
                }
                // The first two page offsets are passed as the cover width and height.
                int[] bookOptionsCover = ReaderContext.getInstance()
                        .getPageLayout().getPageOffsets();
                Bitmap bmp = ePubBook.getCover(bookOptionsCover[0], bookOptionsCover[1]);

                if (bmp != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Compressed at quality 100 into memory, after which the bitmap is recycled
                    // and must not be used again.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    bmp.recycle();
                    ByteArrayInputStream input = new ByteArrayInputStream(
                            baos.toByteArray());
                    ReaderContext.getInstance().getFileStore()
                            .save(this.getCoverPath(), input);
                }
            }
        } catch (Exception e) {
            // Any failure is only printed; no cover is saved and the caller is not told.
            e.printStackTrace();
        }
    }
    
    

    @Override
    public String getAuthor() {
        // A blank cached author is filled from the delegate and kept in mAuthor for later calls.
        if(mAuthor==null||mAuthor.trim().length()==0)
            mAuthor = ePubBook.getAuthor();
        return mAuthor;
    }

    @Override
    public boolean readMetaInfo() {
        // On failure the title is left untouched.
        boolean notError = ePubBook.readMetaInfo();
        if (!notError) {
            return false;
        }
        resetBookTitle();

        return true;
    }


    @Override
    public void setMetaData(BookInterface b) {
        // Null is ignored; otherwise the delegate is swapped before the title reset runs against
        // it.
        if (b != null) {
            ePubBook = b;
            resetBookTitle();
        }
    }

    @Override
    public void addAuthor(String author, String fileAs) {
        ePubBook.addAuthor(author, fileAs);

    }

    @Override
    public void addTag(String tag) {
        ePubBook.addTag(tag);
    }

    @Override
    public EPubChapter getChapter(int i) {
        return ePubBook.getChapter(i);
    }

    @Override
    public String getBookCacheDir() {
        return ePubBook.getBookCacheDir();
    }

    @Override
    public String getBookDir() {
        return ePubBook.getBookDir();
    }

    @Override
    public long getBookSize() {
        return ePubBook.getBookSize();
    }

    @Override
    public List<EPubChapter> getChaptersList() {
        return ePubBook.getChaptersList();
    }

    @Override
    public Bitmap getCover(int coverWidth, int coverHeight) {
        return ePubBook.getCover(coverWidth, coverHeight);
    }

    @Override
    public BookFile getFile() {
        return ePubBook.getFile();
    }

    @Override
    public String getLanguage() {
        return ePubBook.getLanguage();
    }

    @Override
    public ChapterBookCache getOpfFileModel() {
        return ePubBook.getOpfFileModel();
    }

    public int getPointHtmlIndex(long startIndexPoint) {
        // Decodes the chapter index from the encoded position through BookmarkCodec alone; the
        // delegate is not consulted.
        return BookmarkCodec.getChapterIndex(startIndexPoint);
    }

    @Override
    public String getTitle() {
        return ePubBook.getTitle();
    }

    @Override
    public void setEPubChapter(List<EPubChapter> list) {
        ePubBook.setEPubChapter(list);
    }

    @Override
    public void setEncoding(String encoding) {
        ePubBook.setEncoding(encoding);
    }

    @Override
    public void setLanguage(String lang) {
        ePubBook.setLanguage(lang);
    }

    @Override
    public void setTitle(String title) {
        ePubBook.setTitle(title);
    }

    @Override
    public List<BookTag> tags() {
        return ePubBook.tags();
    }

    @Override
    public boolean isAutoParserChapter() {
        // True here, whereas the text, listening and online book types in this package return
        // false.
        return true;
    }
}
