package interceptor;

import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.activity.ReaderPageActivity;

public interface ExitInterceptor {
    String getName();
    int getPriority();
    void handleExitRequest(interceptor.ExitInterceptor.ExitCallback arg0, ReaderBaseActivity arg1);
    void onChapterChanged(int arg0);
    void onEventName(String arg0);
    void onPageEnd();
    void onPageSelected(int arg0);
    void onPageStart();
    void onProgress(double arg0, boolean arg1, int arg2);
    void onStateChanged(boolean arg0);
    void onVisibilityChanged(boolean arg0);
    void intercept(interceptor.ExitInterceptor.ExitCallback exitCallback, ReaderPageActivity readerPageActivity);
    public interface ExitCallback {
        void cancel();
        void onNext();
        void onProceed();
    }
}
