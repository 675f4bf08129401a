package reader.callback2;

import com.qq.reader.core.utils.PresenterHost;
import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Declares no members of its own; implementers need only what PresenterHost requires.
 */
public interface ReaderCallback extends PresenterHost {
    boolean handleUiMessage(Message arg0);
    void hideLoading();
    void onAttach(Activity arg0);
    void onCreate(Bundle arg0);
    View onCreateView(LayoutInflater arg0, ViewGroup arg1, Bundle arg2);
    void onDestroy();
    void onResume();
    void showLoadFailed();
    void showLoading();
}
