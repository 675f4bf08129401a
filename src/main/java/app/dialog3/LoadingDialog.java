/*
 * Wraps BaseDialog around the dialog_loading layout; show() does nothing until rootView exists, or
 * while it is already showing, so repeated calls don't stack.
 */
package app.dialog3;

import android.app.Activity;

import com.qq.reader.bookstore.R;
import com.qq.reader.view.BaseDialog;

public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Activity activity) {
        if (rootView == null) {
            initDialog(activity, null, R.layout.dialog_loading, 0, false, false, true);
        }
    }

    @Override
    public void show() {
        if (rootView != null && !rootView.isShowing()) {
            super.show();
        }
    }
}
