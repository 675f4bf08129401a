/*
 * Builds the bookshelf Mark for a local book file and exposes it through
 * LocalBookHelper.createLocalMark. Files whose name ends in .epub, in any case, are opened so
 * their metadata can replace the name and author, set encoding 101 and generate a cover.
 */
package com.qq.reader.common.mark;

import android.text.TextUtils;

import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.model.book.entity.book.QREPubBook;
import com.qq.reader.talmero.R;
import com.tencent.mars.xlog.Log;

public class LocalBookMarkFactory implements LocalBookHelper {
	public static Mark buildLocalMark(String bookName, String bookPath) {
		Mark mark = new Mark().setBookName(bookName).setBookPath(bookPath).setType(1)
				.setOperateTime(System.currentTimeMillis()).setAuthor(CommonUtility.getStringById(R.string.r));
		if (!TextUtils.isEmpty(bookName) && bookName.toLowerCase().endsWith(".epub")) {
			try {
				QREPubBook book = QREPubBook.createBookForFile(bookPath, 0);
				if (book != null) {
					book.readMetaInfo();
					String strBookName = book.getBookName();
					// A blank or whitespace-only title from the metadata keeps the name the caller
					// passed in.
					if (strBookName != null && strBookName.trim().length() > 0) {
						mark.setBookName(strBookName);
					}
					mark.setAuthor(book.getAuthor()).setEncoding(101);
					book.createBookCover();
				}
			} catch (Error e) {
				Log.printErrStackTrace("LocalBookHelper", e, null, null);
			}
		}
		return mark;
	}

	@Override
	public Mark createLocalMark(String bookName, String bookPath) {
		return buildLocalMark(bookName, bookPath);
	}
}
