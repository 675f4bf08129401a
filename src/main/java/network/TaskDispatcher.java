package network;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Interceptor;

/**
 * Holds the interceptors the app adds to every protocol request (e.g. the header interceptor),
 * in the order they were added.
 */
public class TaskDispatcher {

    private static final TaskDispatcher INSTANCE = new TaskDispatcher();

    private final List<Interceptor> interceptors = new CopyOnWriteArrayList<>();

    public static TaskDispatcher getInstance() {
        return INSTANCE;
    }

    public void addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
    }

    /**
     * The first interceptor added, or null.
     */
    public Interceptor getInterceptor() {
        return interceptors.isEmpty() ? null : interceptors.get(0);
    }

    public List<Interceptor> getInterceptors() {
        return interceptors;
    }
}
