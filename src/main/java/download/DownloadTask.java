/*
 * Stores a context and handler; start does nothing and getStatus returns the public status field,
 * false unless set directly.
 */
package download;

import android.content.Context;
import com.qq.reader.core.utils.WeakHandler;

public class DownloadTask {
    public Context context;
    public WeakHandler weakHandler;
    public boolean status;
    public DownloadTask(Context context, WeakHandler weakHandler) {
        this.context = context;
        this.weakHandler = weakHandler;
    }
    public boolean getStatus() {
        return status;
    }
    public void start() {}
}
