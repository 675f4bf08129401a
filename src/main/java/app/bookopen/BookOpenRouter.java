/*
 * Routes an Intent whose extra com.qq.reader.mark holds a Mark to ReaderPageActivity.
 * openBookByType sends type 3 through openBook, which checks the local file's info first, and
 * sends every other type straight to openTxtBook. openTxtBook can rewrite the mark's type or
 * encoding, saving some of these changes through the bookmark handle, before it launches the
 * activity.
 */
package app.bookopen;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.bookfile.BookFileChecker;
import app.playback.BookFileUtils;
import app.ui.toast.ReaderToast;
import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.bookhandle.export.R;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.utils.ToastUtil;
import com.tencent.mars.xlog.Log;

public class BookOpenRouter {
    public static void openBook(Intent intent, Context con) {
        // The mark is not null-checked here, so callers must supply one, as openBookByType
        // ensures.
        Mark mark = (Mark) intent.getParcelableExtra("com.qq.reader.mark");
        String localPath = mark.getBookPath();
        Log.d("路线精排。。。。。。。。", localPath);
        // When no download is needed, the file info decides: null returns silently, code 101 opens
        // as text, and any other code shows a failure toast and logs the code.
        if (!mark.epubNeedDownload()) {
            Log.d("路线精排版下载完成。。。。。。。。", localPath);
            BookFileChecker.BookFileInfo fileInfo = BookFileChecker.getFileInfo(localPath);
            if (fileInfo == null) {
                return;
            }
            int fileEncrypt = fileInfo.getFileEncrypt();
            int type_of_ = fileInfo.getCode();
            // fileencrypt is set only when it is 0; other values leave the intent unchanged.
            if (fileEncrypt == 0) {
                intent.putExtra("fileencrypt", fileEncrypt);
            }
            switch (type_of_) {
                case 101:
                    openTxtBook(intent, con);
                    break;

                default:
                    ReaderToast.makeCharText(con, CommonUtility.getString(R.string.open_book_failed), Toast.LENGTH_SHORT).show();
                    Log.e("OpenBook", CommonUtility.getString(R.string.open_book_failed) + type_of_);
                    break;
            }
        } else {
            Log.d("路线精排试读版。。。。。。。。", localPath);
            // A book that still needs a download opens as text with fileencrypt forced to 0.
            intent.putExtra("fileencrypt", 0);
            openTxtBook(intent, con);
        }
    }

    public static void openTxtBook(Intent intent, Context con) {
        Log.d("路线TXT。。。。。。", "。。。。。。。。");
        Mark mark = (Mark) intent.getParcelableExtra("com.qq.reader.mark");
        // Type 2 with encoding 101: if checkFileType returns 1, the mark becomes type 3; otherwise
        // its encoding becomes -1. Both cases save the mark, and it is put back into the intent so
        // the activity receives the change.
        if (mark.getType() == 2 && mark.getEncoding() == 101) {
            if (BookFileUtils.checkFileType(mark.getBookPath()) == 1) {
                mark.setType(3);
                BookFileChecker.BookFileInfo fileInfo = BookFileChecker.getFileInfo(mark.getBookPath());
                if (fileInfo != null && fileInfo.getFileEncrypt() == 0) {
                    intent.putExtra("fileencrypt", fileInfo.getFileEncrypt());
                }
                ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().updateMark(mark, true);
            } else {
                mark.setEncoding(-1);
                ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().updateMark(mark, true);
            }
            intent.putExtra("com.qq.reader.mark", mark);
        } else if (mark.getType() == 1 && mark.getEncoding() == 101) {
            // Type 1 with encoding 101 and checkFileType 0 only resets the encoding to -1 on the
            // intent's mark, and this change is not saved.
            if (BookFileUtils.checkFileType(mark.getBookPath()) == 0) {
                mark.setEncoding(-1);
                intent.putExtra("com.qq.reader.mark", mark);
            }
        }
        intent.setClassName(con.getPackageName(), "com.qq.reader.activity.ReaderPageActivity");
        con.startActivity(intent);
    }

    public static void openBookByType(Intent intent, Context con) {
        if (intent == null || con == null) {
            return;
        }
        Mark mark = (Mark) intent.getParcelableExtra("com.qq.reader.mark");
        if (mark == null) {
            ToastUtil.showToast(con, R.string.invalid_book_info);
            return;
        }
        int type_of_ = mark.getType();
        // Type 2 and the default both open as text, so only type 3 reaches openBook.
        switch (type_of_) {
            case 2:
                openTxtBook(intent, con);
                break;

            case 3:
                openBook(intent, con);
                break;

            default:
                openTxtBook(intent, con);
                break;
        }

    }

    public static void openBookSafely(Intent intent, Context con) {
        if (intent == null || con == null) {
            return;
        }
        openBookByType(intent, con);
    }
}
