/*
 * Network callback for the book-intro query started by AddShelfClickListener. Received data is
 * posted to the main looper as an IntroResponseRunnable, because that handling touches views and
 * the adapter. Connection errors are ignored.
 */
package ui.onlinehistory;

import android.os.Handler;
import android.os.Looper;

import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;

public class IntroTaskListener implements NetTaskListener {
    public final AddShelfClickListener addShelfClickListener;

    public IntroTaskListener(AddShelfClickListener addShelfClickListener) {
        this.addShelfClickListener = addShelfClickListener;
    }

    @Override
    public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception exc) {

    }

    @Override
    public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String response, long time) {
        try {
            // A new Handler per response is bound to the main looper whatever thread delivers the
            // data.
            Handler handler = new Handler(Looper.getMainLooper());
            IntroResponseRunnable responseRunnable = new IntroResponseRunnable(this, response);
            handler.post(responseRunnable);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
