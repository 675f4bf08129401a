/*
 * Charge task that keeps a context and a string from its constructor, plus a LanneBexListener and
 * an int type stored by setCallback and setType, all in public fields.
 */
package charge;

import android.content.Context;
import app.lannebex.LanneBexListener;

public class ChargeTask {
    public Context context;
    public String string;
    public LanneBexListener callback;
    public int type;
    public ChargeTask(Context context, String string) {
        this.context = context;
        this.string = string;
    }
    public void setCallback(LanneBexListener lanneBexListener) {
        this.callback = lanneBexListener;
    }
    public void setType(int value) {
        this.type = value;
    }
    public void start() {}
}
