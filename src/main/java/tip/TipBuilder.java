package tip;

import android.app.Activity;
import android.widget.Toast;

import app.ui.toast.ReaderToast;

/**
 * A short tip over the reading page (a reading reward's progress), shown as the app's toast.
 */
public class TipBuilder {
    private final ReaderToast toast;

    public TipBuilder(Activity activity, String text) {
        toast = ReaderToast.makeCharText(activity, text, Toast.LENGTH_SHORT);
    }

    public void show() {
        toast.show();
    }
}
