package advload;

import app.lannebex.LanneBexListener;

public interface AdvLoader {
    /** The reader page's answer to an opened pay-page item (a LanneBexItem's listener). */
    public interface Callback extends LanneBexListener {
    }
}
