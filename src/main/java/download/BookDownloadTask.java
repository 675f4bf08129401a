package download;

import adv.AdvListener;

// P3SKEL
public class BookDownloadTask {
    public AdvListener listener;
    public Object start;
    public void setListener(AdvListener advListener) {
        this.listener = advListener;
    }
    public Object start() {
        return start;
    }
}
