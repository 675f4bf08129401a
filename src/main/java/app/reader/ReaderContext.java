/*
 * Process-wide holder for the application context, file store and page layout. Each stays null
 * until its setter runs, so the setters must be called before the getters are used. The fields are
 * plain, unsynchronized references.
 */
package app.reader;

import android.content.Context;

/**
 * Reader 层的 Java 容器，持有各种依赖
 * <p>
 * 单例获取依赖的方式，便于通过 Singleton 注入依赖
 */
public class ReaderContext {
    /**
     * Created eagerly; the field is public and non-final, so getInstance returns whatever it
     * currently holds.
     */
    public static ReaderContext instance = new ReaderContext();

    public Context appContext;
    public StreamFileStore fileStore;
    public PageLayoutProvider pageLayout;

    public static ReaderContext getInstance() {
        return instance;
    }

    public void setAppContext(Context context) {
        this.appContext = context;
    }

    public void setFileStore(StreamFileStore store) {
        this.fileStore = store;
    }

    public void setPageLayout(PageLayoutProvider layout) {
        this.pageLayout = layout;
    }

    public Context getContext() {
        return appContext;
    }

    public StreamFileStore getFileStore() {
        return fileStore;
    }

    public PageLayoutProvider getPageLayout() {
        return pageLayout;
    }
}
