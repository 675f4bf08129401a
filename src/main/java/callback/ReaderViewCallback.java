/*
 * Callbacks a reading page implements to restore state, close, and show a message or title.
 */
package callback;

import android.os.Bundle;

/*
 * 阅读页接口
 * */
public interface ReaderViewCallback {

    void restoreState(Bundle savedInstanceState);
    void dismiss();
    void showMessage(String message);
    void showTitle(String title);
}
