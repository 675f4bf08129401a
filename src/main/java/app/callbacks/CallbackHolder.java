/*
 * Wraps an HttpDnsResolver in the imported callback interface and keeps it in a final field.
 */
package app.callbacks;

import com.heytap.httpdns.webkit.extension.api.CallbackNearX;

public final class CallbackHolder implements CallbackNearX {
    public final HttpDnsResolver delegate;

    public  CallbackHolder(HttpDnsResolver delegate) {
        this.delegate = delegate;
    }
}
