/*
 * Buys chapters in three steps: the caller builds the task, sets options with the setters, then
 * calls start once. start() posts onPayStart to the main thread, runs buy() on a background IO
 * task, and posts the parsed result back to the main thread. The callback is read once, when
 * start() is called, so setting it later does not reach that run.
 */
package buytask;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.reader.bookhandle.buy.chapter.ChapterPayResult;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.tencent.mars.xlog.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import chapterpay.BuyTaskCallback;
import http.HttpClient2;
import http.StreamUtils;

/**
 * Buys single chapters of a book with the account's coins on doBuyChaptersUrl, as the buy-chapter
 * dialog asks once the balance covers the price. The server refuses (code -5) while the balance
 * does not cover it; a failed request is code -2. The callback hears of the start and the result
 * on the main thread.
 */
public class DradeLioTask {
    /**
     * Read at request time for the "bid" parameter.
     */
    private final Mark mark;
    private final List<Integer> chapterIds;
    private final int price;
    private final Activity activity;
    private boolean audio;
    private boolean useBalanceOnly;
    /**
     * Sent as the "from" parameter; stays "" when setChargeFrom is never called.
     */
    private String chargeFrom = "";
    private int payFrom;
    private boolean useNewUserBenefit;
    private BuyTaskCallback callback;

    public DradeLioTask(Mark mark, List<Integer> chapterIds, int price, Activity activity) {
        this.mark = mark;
        // A copy, so the caller changing its list after construction does not change which
        // chapters are bought.
        this.chapterIds = new ArrayList<>(chapterIds);
        this.price = price;
        this.activity = activity;
    }

    public void setAudio(boolean audio) {
        this.audio = audio;
    }

    public void setUseBalanceOnly(boolean useBalanceOnly) {
        this.useBalanceOnly = useBalanceOnly;
    }

    public void setChargeFrom(String chargeFrom) {
        this.chargeFrom = chargeFrom;
    }

    public void setPayFrom(int payFrom) {
        this.payFrom = payFrom;
    }

    public void setUseNewUserBenefit(boolean useNewUserBenefit) {
        this.useNewUserBenefit = useNewUserBenefit;
    }

    public void setCallback(BuyTaskCallback callback) {
        this.callback = callback;
    }

    public void start() {
        // Posting through a main-looper handler puts every callback on the UI thread, whichever
        // thread called start().
        final Handler main = new Handler(Looper.getMainLooper());
        // Captured now, so setCallback after start() does not affect this run, and a null callback
        // just skips all notifications.
        final BuyTaskCallback listener = callback;
        if (listener != null) {
            main.post(listener::onPayStart);
        }
        TaskScheduler.getInstance().addTask(new ReaderIOTask() {
            @Override
            public void run() {
                final ChapterPayResult result = buy();
                // The purchase still happens when the activity is finishing; only the callbacks
                // are dropped.
                if (listener == null || activity.isFinishing()) {
                    return;
                }
                main.post(() -> {
                    listener.onPayResult(result);
                    // onPayResult always comes first, then exactly one of the two. Code 0 counts
                    // as unlocked; any other code, such as -2 from a failed request, goes to
                    // onUnlockFailure.
                    if (result.getCode() == 0) {
                        listener.onUnlockSuccess(result);
                    } else {
                        listener.onUnlockFailure(result);
                    }
                });
            }
        });
    }

    private ChapterPayResult buy() {
        String bookId = String.valueOf(mark.getBookId());
        Map<String, String> params = new HashMap<>();
        params.put("bid", bookId);
        // Chapter ids are joined with commas, so [12, 13] is sent as "12,13".
        params.put("cids", TextUtils.join(",", chapterIds));
        params.put("price", String.valueOf(price));
        // Each flag is sent as "1" when set and "0" otherwise.
        params.put("audio", audio ? "1" : "0");
        params.put("balanceOnly", useBalanceOnly ? "1" : "0");
        params.put("useBenefit", useNewUserBenefit ? "1" : "0");
        params.put("from", chargeFrom);
        params.put("payFrom", String.valueOf(payFrom));
        try (InputStream in = HttpClient2.get(StringConstants.doBuyChaptersUrl, params).body().byteStream()) {
            return ChapterPayResult.parse(bookId, new JSONObject(StreamUtils.readString(in)));
        } catch (Exception e) {
            Log.e("DradeLioTask", "buy failed " + e);
            return new ChapterPayResult(bookId, -2, e.getMessage());
        }
    }
}
