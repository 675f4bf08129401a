package app.mark;

import android.content.Context;

import com.qq.reader.bookhandle.common.readertask.QueryBookIntroTask;
import com.qq.reader.bookhandle.module.bookchapter.online.ChapterBatchBuyInfo;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.WeakHandler;

import bookinfo.BookInfo;

/**
 * The whole-book buy state of a downloaded book on the reader page: its intro (price, discount,
 * limit-free end) from the saved answer or the book-info request, and whether the book may be
 * downloaded now.
 */
public class CouponTask {
    public Context context;
    public Mark mark;
    public WeakHandler handler;
    public final ChapterBatchBuyInfo buyInfo;

    public CouponTask(Context context, Mark mark) {
        this.context = context;
        this.mark = mark;
        this.buyInfo = new ChapterBatchBuyInfo(mark);
    }

    /** 1: free or paid, may be downloaded; 0: to be bought first; -1: no intro known yet. */
    public int check() {
        buyInfo.ensureBookInfo();
        if (buyInfo.getBookInfo().getBookVersion() == -1 && buyInfo.getBookInfo().getPrice() == 0
                && !buyInfo.isFreeBook()) {
            return -1;
        }
        return buyInfo.isFreeBook() || mark.isBookPayed() || buyInfo.isLimitedFree() ? 1 : 0;
    }

    public ChapterBatchBuyInfo getBookBuyInfo() {
        return buyInfo;
    }

    public BookInfo getBookInfo() {
        return buyInfo.getBookInfo();
    }

    /** Asks for the book's intro; a good answer is kept (and saved) before the listener hears it. */
    public void request(final NetTaskListener netTaskListener) {
        TaskScheduler.getInstance().execute(new QueryBookIntroTask(new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String str, long transId)
                    throws org.json.JSONException {
                if (buyInfo.parseBookIntro(str) >= 0) {
                    buyInfo.saveBookIntro(str);
                }
                netTaskListener.onConnectionRecieveData(task, str, transId);
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                netTaskListener.onConnectionError(task, e);
            }
        }, String.valueOf(mark.getBookId())));
    }

    /** Forgets the intro read so far; the next check reads the saved one again. */
    public void reset() {
        buyInfo.init();
    }

    public void setHandler(WeakHandler weakHandler) {
        this.handler = weakHandler;
    }
}
