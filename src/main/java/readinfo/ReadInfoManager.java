package readinfo;

import android.content.Context;

import com.qq.reader.ServiceLocator;
import com.qq.reader.common.login.LoginService;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one PageReadInfo per reader for the process: a request that succeeds within FAST_INTERVAL
 * of the reader's previous one counts towards being a fast reader, a slower one starts over, and a
 * failed request resets the count.
 */
public final class ReadInfoManager {

    static final long FAST_INTERVAL = 60_000L;

    private static final ReadInfoManager INSTANCE = new ReadInfoManager();

    private final Map<String, PageReadInfo> infos = new HashMap<>();

    private ReadInfoManager() {
    }

    public static ReadInfoManager getInstance() {
        return INSTANCE;
    }

    public synchronized PageReadInfo obtain(Context context) {
        LoginService login = ServiceLocator.getService(LoginService.class);
        String key = login != null && login.isLogin() ? String.valueOf(login.getLoginUIN()) : "guest";
        PageReadInfo info = infos.get(key);
        if (info == null) {
            info = new PageReadInfo(key);
            infos.put(key, info);
        }
        return info;
    }

    public synchronized void onRequestSuccess(PageReadInfo info) {
        if (info == null) {
            return;
        }
        long now = System.currentTimeMillis();
        if (info.lastRequestTime > 0 && now - info.lastRequestTime <= FAST_INTERVAL) {
            info.quickRequests++;
        } else {
            info.quickRequests = 0;
        }
        info.lastRequestTime = now;
    }

    public synchronized void onRequestFailed(PageReadInfo info) {
        if (info == null) {
            return;
        }
        info.quickRequests = 0;
        info.lastRequestTime = 0;
    }
}
