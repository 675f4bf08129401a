/*
 * Holds one process-wide pair of push callbacks, the registration result listener and the message
 * listener, for code that later reads them through getInstance. Each setter replaces the earlier
 * callback, and each getter returns null until something is set.
 */
package mp;

import pushsdk.MessageCallback;
import pushsdk.RegisterCallback;

/**
 * Holds the app's push callbacks: the registration result and the message listener.
 */
public class PushListenerManager {
    private static final PushListenerManager INSTANCE = new PushListenerManager();

    /**
     * Volatile, so a getter on another thread sees the latest callback set, without locking.
     */
    private volatile RegisterCallback registerCallback;
    private volatile MessageCallback messageListener;

    public static PushListenerManager getInstance() {
        return INSTANCE;
    }

    public RegisterCallback getRegisterCallback() {
        return registerCallback;
    }

    public void setRegisterCallback(RegisterCallback registerCallback) {
        this.registerCallback = registerCallback;
    }

    public MessageCallback getMessageListener() {
        return messageListener;
    }

    public void setMessageListener(MessageCallback messageListener) {
        this.messageListener = messageListener;
    }
}
