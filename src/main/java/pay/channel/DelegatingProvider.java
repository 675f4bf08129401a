/*
 * Process-wide StringSource that forwards to a replaceable delegate, answering "0" until one is
 * set.
 */
package pay.channel;

import android.content.Context;

public class DelegatingProvider implements StringSource {

    public StringSource delegate = null;

    /**
     * The instance is created when the holder class is first initialized, on the first getInstance
     * call; JVM class initialization ensures this happens once.
     */
    public static class InstanceHolder {

        public static final DelegatingProvider instance = new DelegatingProvider();

        public static DelegatingProvider getInstance() {
            return instance;
        }
    }

    public static DelegatingProvider getInstance() {
        return InstanceHolder.getInstance();
    }

    public void setDelegate(StringSource delegate) {
        this.delegate = delegate;
    }

    @Override
    public String getString(Context activity) {
        if (delegate == null) {
            return "0";
        }
        return this.delegate.getString(activity);
    }
}
