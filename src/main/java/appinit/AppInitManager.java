package appinit;

import com.qq.reader.core.BaseApplication;

import data.report.DataReporterManager;

/**
 * Start-up work that may run only after the user agreed to the privacy terms: the data reporter,
 * which sends the queued start-up and push reports, begins to follow the network state.
 */
public final class AppInitManager {

    private static final AppInitManager INSTANCE = new AppInitManager();

    private AppInitManager() {
    }

    public static AppInitManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        DataReporterManager.getInstance().initWithReceiver(BaseApplication.getInstance(), true);
    }
}
