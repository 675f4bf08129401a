/*
 * Builds an online chapter loader for a bookmark and reads a first chapter title through it.
 * getReaderOnlineInput wraps the mark in a text book set up for online reading, and
 * parseFirstChapter takes such a loader back, opens it at the given position, moves one page ahead
 * and returns the current title.
 */
package app.bookmodel;

import android.content.Context;

import position.TextPosition;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.model.book.base.IBookModelService;
import com.qq.reader.model.book.entity.book.QRTxtBook;

import java.io.IOException;

import com.qq.reader.core.utils.EncodingUtils;

import reader.online.ChapterLoader;
import reader.online.OnlineBookInput;

@Route(path = "/bookmodel/BookModelService")
public class BookModelServiceImpl implements IBookModelService {

    @Override
    public void init(Context context) {
    }

    @Override
    public ChapterLoader getReaderOnlineInput(Mark mark) {
        QRTxtBook book = new QRTxtBook(mark, 4);
        // The encoding name comes from the book's own encoding value, so this step must come after
        // the constructor.
        book.setEncodingStr(EncodingUtils.getEncodingName(book.getEncoding()));
        book.setReadType(1);
        return new OnlineBookInput(book, mark.getTotalChapterCount());
    }

    @Override
    public String parseFirstChapter(ChapterLoader chapterLoader, String str, TextPosition textPosition) throws IOException {
        // The cast throws ClassCastException unless the loader is an OnlineBookInput, such as the
        // one getReaderOnlineInput returns.
        OnlineBookInput onlineBookInput = (OnlineBookInput) chapterLoader;
        onlineBookInput.openFile(str, textPosition);
        onlineBookInput.nextPage();
        return onlineBookInput.getCurrentTitle();
    }
}
