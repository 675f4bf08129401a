/*
 * Stores a context, a resource loader and a listener; start has an empty body, so creating and
 * starting one downloads nothing.
 */
package download;

import adv.AdvListener;
import android.content.Context;

public class BookDownloadTask {
    public Context context;
    public download.DefaultBuiltInResourceLoader defaultBuiltInResourceLoader;
    /**
     * Typed by the adv package's AdvListener through the import, not this package's.
     */
    public AdvListener listener;
    public BookDownloadTask(Context context, DefaultBuiltInResourceLoader defaultBuiltInResourceLoader) {
        this.context = context;
        this.defaultBuiltInResourceLoader = defaultBuiltInResourceLoader;
    }
    public void setListener(AdvListener advListener) {
        this.listener = advListener;
    }
    public void start() {}
}
