package network;

import okhttp3.EventListener;

/**
 * What the network layer asks of the app: the registered {@link NetworkPolicy} (a class, made
 * on first use) that allows or refuses requests, and the provider of per-call timing listeners.
 */
public class NetworkRegistry {

    private static volatile Class<? extends NetworkPolicy> sPolicyClass;
    private static volatile NetworkPolicy sPolicy;
    private static volatile EventListenerProvider sTimeProxy;

    public static void registerPolicy(Class<? extends NetworkPolicy> policyClass) {
        synchronized (NetworkRegistry.class) {
            sPolicyClass = policyClass;
            sPolicy = null;
        }
    }

    /**
     * Asks the registered policy; with none registered the network is allowed.
     */
    public static boolean isNetworkAllowed() {
        NetworkPolicy policy = sPolicy;
        if (policy == null) {
            synchronized (NetworkRegistry.class) {
                if (sPolicy == null && sPolicyClass != null) {
                    try {
                        sPolicy = sPolicyClass.getDeclaredConstructor().newInstance();
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("cannot create " + sPolicyClass, e);
                    }
                }
                policy = sPolicy;
            }
        }
        return policy == null || policy.isNetworkAllowed();
    }

    public static void setTimeProxy(EventListenerProvider timeProxy) {
        sTimeProxy = timeProxy;
    }

    /**
     * The listener for one call: the time proxy's when one is set, else none.
     */
    public static EventListener createEventListener() {
        EventListenerProvider timeProxy = sTimeProxy;
        return timeProxy != null ? timeProxy.createEventListener() : EventListener.NONE;
    }
}
