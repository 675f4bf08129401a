/*
 * Sends a whole-book coin purchase on an IO task and turns the JSON answer into the PayOrder
 * handed to the callback. The options are set by setters before start(), which reads the callback
 * once. onPayStart is posted before the request is queued, and the result is posted after it
 * unless there is no callback or the activity is finishing.
 */
package pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.tencent.mars.xlog.Log;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import http.HttpClient2;
import http.StreamUtils;

/**
 * Buys a whole book (or audio book) with the account's coins on doBuyBookUrl, as a buy dialog asks
 * once the balance covers the price. The server answers {"code", "msg", "realCost"}: code 0 is
 * bought, -6 is a balance that does not cover the price. The pay callback hears of the start and
 * the result on the main thread; a failed request is code -2.
 */
public class GoldChargeTask {
    private final Activity activity;
    private final String bookId;
    /**
     * chargeHint, chargeMode and chargeNum only fill the PayOrder given to the callback; they are
     * not sent in the request.
     */
    private String chargeHint;
    private boolean audio;
    private boolean autoBuy;
    private boolean useBenefit;
    private int chargeMode;
    /**
     * Starts as "" so the "from" parameter is set even when setChargeFrom is never called.
     */
    private String chargeFrom = "";
    private int payFrom;
    private int chargeNum;
    private PayCallback payCallback;

    public GoldChargeTask(Activity activity, String bookId) {
        this.activity = activity;
        this.bookId = bookId;
    }

    public void setChargeHint(String chargeHint) {
        this.chargeHint = chargeHint;
    }

    public void setAudio(boolean audio) {
        this.audio = audio;
    }

    public void setAutoBuy(boolean autoBuy) {
        this.autoBuy = autoBuy;
    }

    public void setUseBenefit(boolean useBenefit) {
        this.useBenefit = useBenefit;
    }

    public void setChargeMode(int chargeMode) {
        this.chargeMode = chargeMode;
    }

    public void setChargeFrom(String chargeFrom) {
        this.chargeFrom = chargeFrom;
    }

    public void setPayFrom(int payFrom) {
        this.payFrom = payFrom;
    }

    public void setPayCallback(PayCallback payCallback) {
        this.payCallback = payCallback;
    }

    public void setChargeNum(int chargeNum) {
        this.chargeNum = chargeNum;
    }

    public void start() {
        final Handler main = new Handler(Looper.getMainLooper());
        // Read once here, so a later setPayCallback does not change a purchase already started.
        final PayCallback callback = payCallback;
        if (callback != null) {
            main.post(callback::onPayStart);
        }
        TaskScheduler.getInstance().addTask(new ReaderIOTask() {
            @Override
            public void run() {
                final PayOrder order = new PayOrder(bookId);
                order.productName = chargeHint;
                order.mode = chargeMode;
                // The amount starts as chargeNum and is replaced by the server's realCost when the
                // answer has one.
                order.amount = chargeNum;
                try {
                    JSONObject answer = buy();
                    // An answer without a code gives -1, which counts as a failure.
                    order.status = answer.optInt("code", -1);
                    order.extra = answer.optString("msg");
                    if (answer.has("realCost")) {
                        order.amount = answer.optInt("realCost");
                    }
                } catch (Exception e) {
                    Log.e("GoldChargeTask", "buy failed " + e);
                    // A network failure or an answer that is not JSON ends here as -2, with the
                    // exception's message as extra.
                    order.status = -2;
                    order.extra = String.valueOf(e.getMessage());
                }
                if (order.status != 0) {
                    order.amount = order.status; // a refusal's code, as the audio detail reads it
                }
                // The activity is checked on the IO thread before posting; when it is finishing,
                // the result is dropped and no callback is told.
                if (callback == null || activity.isFinishing()) {
                    return;
                }
                main.post(() -> {
                    if (order.status == 0) {
                        callback.onPaySuccess(order);
                    } else {
                        callback.onPayFailed(order);
                    }
                });
            }
        });
    }

    private JSONObject buy() throws Exception {
        // Booleans go as "1"/"0". The whole body is read as one string and parsed as JSON, and the
        // stream is closed by the try; any exception reaches run's catch.
        Map<String, String> params = new HashMap<>();
        params.put("bid", bookId);
        params.put("audio", audio ? "1" : "0");
        params.put("autoBuy", autoBuy ? "1" : "0");
        params.put("useBenefit", useBenefit ? "1" : "0");
        params.put("from", chargeFrom);
        params.put("payFrom", String.valueOf(payFrom));
        try (InputStream in = HttpClient2.get(StringConstants.doBuyBookUrl, params).body().byteStream()) {
            return new JSONObject(StreamUtils.readString(in));
        }
    }
}
