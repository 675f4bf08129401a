/*
 * Contract for a reader screen that is also a presenter host: Activity-style lifecycle hooks, view
 * creation, UI message handling, and switching between loading, load-failed and hidden-loading
 * states.
 */
package reader.callback2;

import com.qq.reader.core.utils.PresenterHost;
import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface ReaderCallback extends PresenterHost {
    boolean handleUiMessage(Message msg);
    void hideLoading();
    void onAttach(Activity activity);
    void onCreate(Bundle savedInstanceState);
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
    void onDestroy();
    void onResume();
    void showLoadFailed();
    void showLoading();
}
