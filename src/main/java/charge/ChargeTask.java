package charge;

import app.lannebex.LanneBexListener;

// P3SKEL
public class ChargeTask {
    public LanneBexListener callback;
    public int type;
    public void setCallback(LanneBexListener lanneBexListener) {
        this.callback = lanneBexListener;
    }
    public void setType(int value) {
        this.type = value;
    }
    public void start() {}
}
