package download;

import adv.AdvListener;

// P3SKEL
public class BookDownloadTask {
    public AdvListener listener;
    public void setListener(AdvListener advListener) {
        this.listener = advListener;
    }
    public void start() {}
}
