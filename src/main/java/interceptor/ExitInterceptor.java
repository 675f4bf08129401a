/*
 * Declares what an exit interceptor implements: a name and priority, an exit handler given a
 * callback, and hooks for reading-page events; the nested callback offers cancel, onNext and
 * onProceed.
 */
package interceptor;

import com.qq.reader.activity.ReaderBaseActivity;

public interface ExitInterceptor {
    String getName();
    int getPriority();
    void handleExitRequest(interceptor.ExitInterceptor.ExitCallback callback, ReaderBaseActivity activity);
    void onChapterChanged(int chapterId);
    void onEventName(String eventName);
    void onPageEnd();
    void onPageSelected(int position);
    void onPageStart();
    void onProgress(double progress, boolean completed, int state);
    void onStateChanged(boolean enable);
    void onVisibilityChanged(boolean visible);
    public interface ExitCallback {
        void cancel();
        void onNext();
        void onProceed();
    }
}
