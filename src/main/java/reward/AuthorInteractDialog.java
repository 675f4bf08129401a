package reward;

import android.os.Handler;
import android.os.Looper;

import com.qq.reader.view.BaseDialog;

/**
 * A dialog of the author interactions (reward, month ticket, recommend ticket); its handler takes
 * the page's results (1230: the VIP page came back).
 */
public class AuthorInteractDialog extends BaseDialog {
    public final Handler handler = new Handler(Looper.getMainLooper());

    public Handler getHandler() {
        return handler;
    }
}
