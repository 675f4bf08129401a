package network;

/**
 * Says whether the app may use the network now. The app registers its policy class with
 * {@link NetworkRegistry#registerPolicy}; every request asks it before going out.
 */
public abstract class NetworkPolicy {

    public abstract boolean isNetworkAllowed();
}
