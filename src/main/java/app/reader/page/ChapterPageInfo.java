/*
 * Page info whose page data is a ReaderTextPage; it only forwards construction to ReadPageInfo.
 */
package app.reader.page;

import androidx.annotation.NonNull;

import com.qq.reader.model.book.entity.book.QRBook;

public class ChapterPageInfo extends ReadPageInfo<textpage.ReaderTextPage> {
    public ChapterPageInfo(textpage.ReaderTextPage pageData, @NonNull QRBook book) {
        super(pageData, book);
    }
}
