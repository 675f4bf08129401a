package charge;

import app.lannebex.LanneBexListener;

// P3SKEL
public class ChargeTask {
    public Object callback;
    public int type;
    public Object start;
    public Object setCallback(LanneBexListener lanneBexListener) {
        return callback;
    }
    public void setType(int value) {
        this.type = value;
    }
    public Object start() {
        return start;
    }
}
