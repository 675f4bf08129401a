/*
 * Holds the engine's service objects in one shared instance, reached through getInstance. Each
 * setter replaces one public field. The fields have no defaults, so each stays null until its
 * setter runs or a caller writes the public field directly. No setter checks its argument.
 */
package app.engine;

import com.qq.reader.module.readpage.PageMarginCalculator;

import app.callback.BitmapLoader;
import app.callback.FontProvider;
import app.callback.Logger;
import app.callback.StreamProvider;

/**
 * The reader engine's services, set once at start by ReaderSetup: fonts, book file streams, page
 * margins, picture decoding and logging.
 */
public class ReaderManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final ReaderManager instance = new ReaderManager();

    public FontProvider fontProvider;
    public StreamProvider streamProvider;
    public PageMarginCalculator marginCalculator;
    public BitmapLoader bitmapLoader;
    public Logger logger;

    public static ReaderManager getInstance() {
        return instance;
    }

    public void setFontProvider(FontProvider provider) {
        this.fontProvider = provider;
    }

    public void setStreamProvider(StreamProvider provider) {
        this.streamProvider = provider;
    }

    public void setMarginCalculator(PageMarginCalculator calculator) {
        this.marginCalculator = calculator;
    }

    public void setBitmapLoader(BitmapLoader loader) {
        this.bitmapLoader = loader;
    }

    public void setLogger(Logger logger) {
        this.logger = logger;
    }
}
