/*
 * Runs a CountDownTimer that disables a TextView and writes the remaining seconds into it on each
 * tick. When time runs out, it re-enables the view, sets a final text and notifies an optional
 * listener. The type given to the constructor selects resources: 100 and 101 get their own texts,
 * only 100 also sets colors, and any other type uses a default pair. Callers must call
 * setDuration, setView and createTimer before start, because the timer captures the duration when
 * it is created.
 */
package app.util4;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.qq.reader.common.login.R;
import com.qq.reader.core.BaseApplication;

public class SmsCountdown {
    public int totalSeconds;
    public int intervalSeconds;
    public FinishListener finishListener;
    public int type;
    public interface FinishListener {
        void finish();
    }

    public TextView view;
    /**
     * True before start and after onFinish; start clears it, and it stays false while counting.
     */
    public boolean finished = true;
    public CountDownTimer timer;

    public SmsCountdown(int type) {
        this.type = type;
    }


    public void setDuration(int timeS, int interval) {
        this.totalSeconds = timeS;
        this.intervalSeconds = interval;
    }

    public void start() {
        finished = false;
        // Throws NullPointerException if createTimer has not run, because timer is assigned only
        // there.
        timer.start();
    }

    public void createTimer() {
        // Seconds are multiplied by 1000 in int arithmetic before widening to long. For example,
        // 60 and 1 give a 60,000 ms timer ticking every 1,000 ms. Values above 2,147,483 seconds
        // overflow.
        timer = new CountDownTimer(totalSeconds * 1000, intervalSeconds * 1000) {

            @Override
            public void onFinish() {
                finished = true;
                if(getTypeOf(SmsCountdown.this) == 100) {
                    getView(SmsCountdown.this).setText(BaseApplication.getInstance().getString(R.string.c));
                    getView(SmsCountdown.this).setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.a));
                }else if(getTypeOf(SmsCountdown.this)  == 101) {
                    getView(SmsCountdown.this).setText(BaseApplication.getInstance().getString(R.string.l));
                }else {
                    getView(SmsCountdown.this).setText(BaseApplication.getInstance().getString(R.string.d));
                }
                // Re-enables the view for every type, after the final text has been set.
                getView(SmsCountdown.this).setClickable(true);
                if (getFinishListener(SmsCountdown.this) != null) {
                    getFinishListener(SmsCountdown.this).finish();
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Clickability is cleared on every tick, not only the first one.
                getView(SmsCountdown.this).setClickable(false);
                if(getTypeOf(SmsCountdown.this) == 100) {
                    // Remaining time is truncated to whole seconds, so 59,999 ms left displays as
                    // 59.
                    getView(SmsCountdown.this).setText(String.format(BaseApplication.getInstance().getString(R.string.a), String.valueOf((int) (millisUntilFinished / 1000))));
                    getView(SmsCountdown.this).setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.b));
                }else if(getTypeOf(SmsCountdown.this) == 101) {
                    getView(SmsCountdown.this).setText(String.format(BaseApplication.getInstance().getString(R.string.p), String.valueOf((int) (millisUntilFinished / 1000))));
                }else {
                    getView(SmsCountdown.this).setText(String.format(BaseApplication.getInstance().getString(R.string.b), String.valueOf((int) (millisUntilFinished / 1000))));
                }
            }
        };
    }

    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public void setView(TextView view) {
        this.view = view;
    }

    /**
     * These static accessors read fields of the given instance; the anonymous timer calls them
     * with SmsCountdown.this.
     */
    public static FinishListener getFinishListener(SmsCountdown smsCountdown) {
        return smsCountdown.finishListener;
    }

    public static TextView getView(SmsCountdown smsCountdown) {
        return smsCountdown.view;
    }

    public int getType() {
        return type;
    }

    public static int getTypeOf(SmsCountdown smsCountdown) {
        return smsCountdown.type;
    }
}
