/*
 * Keeps per-thread state as ThreadLocal fields: list indexes, a pending value, a source string,
 * and buy-dialog balance data. setQueuedIndex, setPendingValue and setCurrentValue redirect calls
 * made off the main thread to mainHandler, so those values land later in the main thread's copy.
 * The matching getters read the calling thread's copy, so a background thread reading right after
 * its own set still sees its initial value. setSource, setBalance, setExtraAmount and setIndex
 * always write the caller's own copy. setSource also pushes the value to PayService.
 */
package app.config5;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.reader.ServiceLocator;
import com.qq.reader.pay.PayService;

public class ThreadLocalHolder {

    /**
     * Written by setIndex and read by getIndex directly on the calling thread, with no redirect to
     * the main thread.
     */
    public static final ThreadLocal<Integer> currentIndex = new ThreadLocal<Integer>() {
        @Nullable
        @Override
        public Integer initialValue() {
            return 0;
        }
    };

    public static final ThreadLocal<Integer> queuedIndex = new ThreadLocal<Integer>() {
        @Nullable
        @Override
        public Integer initialValue() {
            return 0;
        }
    };

    public static final ThreadLocal<String> source = new ThreadLocal<String>() {
        @Nullable
        @Override
        public String initialValue() {
            return "";
        }
    };

    /**
     * Starts at -1 rather than 0, so an unset pending value can be told apart from a zero value.
     */
    public static final ThreadLocal<Integer> pendingValue = new ThreadLocal<Integer>() {
        @Nullable
        @Override
        public Integer initialValue() {
            return -1;
        }
    };

    public static final ThreadLocal<Integer> currentValue = new ThreadLocal<Integer>() {
        @Nullable
        @Override
        public Integer initialValue() {
            return 0;
        }
    };

    /**
     * 如果调该方法的线程所属Looper不是主线程Looper，则通过Handler发送消息，并在handleMessage方法处理当前消息
     */
    public static void setCurrentValue(int value) {
        // A thread without a Looper has a null myLooper, which also differs from the main Looper,
        // so it takes this path too. The set then happens asynchronously once the main loop
        // handles the message. The code 3 must match the case in mainHandler.handleMessage, where
        // 1 means queuedIndex, 2 means pendingValue and 3 means currentValue.
        if(Looper.getMainLooper() != Looper.myLooper()){
            Message message = Message.obtain();
            message.arg1 = value;
            message.what = 3;
            mainHandler.sendMessage(message);
            return;
        }
        currentValue.set(value);
    }

    /**
     * 如果调该方法的线程所属Looper不是主线程Looper，则通过Handler发送消息，并在handleMessage方法处理当前消息
     */
    public static void setPendingValue(int value) {
        if(Looper.getMainLooper() != Looper.myLooper()){
            Message message = Message.obtain();
            message.arg1 = value;
            message.what = 2;
            mainHandler.sendMessage(message);
            return;
        }
        pendingValue.set(value);
    }

    /**
     * 如果调该方法的线程所属Looper不是主线程Looper，则通过Handler发送消息，并在handleMessage方法处理当前消息
     */
    public static void setQueuedIndex(int value) {
        if(Looper.getMainLooper() != Looper.myLooper()){
            Message message = Message.obtain();
            message.arg1 = value;
            message.what = 1;
            mainHandler.sendMessage(message);
            return;
        }
        queuedIndex.set(value);
    }

    /**
     * 设置来源，并同步给 PayService
     */
    public static void setSource(String value) {
        // Only the calling thread's copy of source changes, but PayService receives every value
        // through setFrom whichever thread calls this.
        source.set(value);
        ServiceLocator.getService(PayService.class).setFrom(value);
    }

    public static ThreadLocal getCurrentValueLocal() {
        return currentValue;
    }

    public static ThreadLocal getPendingValueLocal() {
        return pendingValue;
    }

    public static ThreadLocal getQueuedIndexLocal() {
        return queuedIndex;
    }

    /**
     * The initialValue of 0 gives a value to unbox even before any set on this thread.
     */
    public static int getCurrentValue() {
        return (int) currentValue.get();
    }

    public static int getQueuedIndex() {
        return (int) queuedIndex.get();
    }

    public static String getSource() {
        return source.get();
    }

    /** The balance the buy dialog saw (-1 before it loaded) and the amount it asks beyond it, for the charge page it opens. */
    public static final ThreadLocal<Integer> balance = new ThreadLocal<Integer>() {
        @Override
        public Integer initialValue() {
            return -1;
        }
    };

    public static final ThreadLocal<Integer> extraAmount = new ThreadLocal<Integer>() {
        @Override
        public Integer initialValue() {
            return 0;
        }
    };

    public static void setBalance(int value) {
        balance.set(value);
    }

    public static void setExtraAmount(int value) {
        extraAmount.set(value);
    }

    public static void setIndex(int index) {
        currentIndex.set(index);
    }

    public static int getIndex() {
        return currentIndex.get();
    }

    /**
     * The handler is bound to the main Looper, so handleMessage runs on the main thread and each
     * set writes the main thread's ThreadLocal copy. Message codes outside 1 to 3 are ignored.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    getQueuedIndexLocal().set(msg.arg1);
                    break;
                case 2:
                    getPendingValueLocal().set(msg.arg1);
                    break;
                case 3:
                    getCurrentValueLocal().set(msg.arg1);
                    break;
            }
        }
    };
}
