/*
 * Keeps a context, a WeakHandler and a needCheck flag; needCheck() returns that flag, which starts
 * false because the constructor never sets it.
 */
package uachecker;

import android.content.Context;
import com.qq.reader.core.utils.WeakHandler;

public class UaChecker {
    public Context context;
    public WeakHandler weakHandler;
    public boolean needCheck;
    public UaChecker(Context context, WeakHandler weakHandler) {
        this.context = context;
        this.weakHandler = weakHandler;
    }
    public boolean needCheck() {
        return needCheck;
    }
    public void requestUa() {}
}
