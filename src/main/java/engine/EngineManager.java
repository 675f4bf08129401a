package engine;

import android.content.Context;

import app.reader.ReaderContext;

/**
 * The reading engine at app start: it takes the application context before the engine's services
 * are registered (ReaderSetup) and any book is opened.
 */
public final class EngineManager {

    private static final EngineManager INSTANCE = new EngineManager();

    private EngineManager() {
    }

    public static EngineManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        ReaderContext.getInstance().setAppContext(context.getApplicationContext());
    }
}
