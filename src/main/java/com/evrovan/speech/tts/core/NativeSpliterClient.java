/*
 * Drives a NativeProxy through a two-step start and a release, using the service URL and front
 * model held in NativeSpliterConfig. start first passes the URL and a JSON payload carrying the
 * log flag to proxy.c. Only when that returns non-zero does it add frontModel and pass the payload
 * to proxy.a. The volatile connected flag records whether that second call returned zero. Both
 * methods are synchronized on the client, so a start and a release never interleave.
 */
package com.evrovan.speech.tts.core;

import com.evrovan.speech.proxy.NativeProxy;
import com.evrovan.speech.tts.util.LogUtil;

import org.json.JSONObject;

public class NativeSpliterClient {

    public static final String TAG = "NativeSpliter";
    public volatile boolean initialized = false;
    public volatile boolean connected = false;
    public NativeProxy proxy;
    public NativeSpliterConfig builder;

    /**
     * Each client gets its own NativeProxy and keeps the config by reference, not as a copy.
     */
    public NativeSpliterClient(NativeSpliterConfig nativeProxyBuilder) {
        this.builder = nativeProxyBuilder;
        this.proxy = new NativeProxy();
    }

    public synchronized void release() {

        // Teardown runs only when the client is not initialized or is connected. proxy is nulled
        // afterwards, so a second release skips the proxy call.
        if (!initialized || connected) {

            if (this.proxy != null) {

                proxy.b(NativeSpliterConfig.getServiceUrl(builder));
                proxy = null;
            }

            initialized = false;
        }
    }

    public synchronized boolean start() {
        try {
            JSONObject object = new JSONObject();
            object.put("enable_log", LogUtil.isLogEnabled());

            // If release already cleared proxy, this throws NullPointerException, and the catch
            // below turns it into a false result.
            long searchRet = proxy.c(NativeSpliterConfig.getServiceUrl(builder),
                    object.toString());
            LogUtil.e(TAG, "NativeSpliter searchService init_json: " + object + ",ret: " + searchRet);

            // A zero result ends start with false and leaves connected untouched.
            if (searchRet == 0L) {
                return false;
            }

            object.put("frontModel", NativeSpliterConfig.getFrontModel(builder));

            // Sends the same JSON plus frontModel, with every backslash removed from the
            // serialized text, including any inside the values.
            long startRet = proxy.a(1,
                    object.toString().replace("\\",""));

            LogUtil.e(TAG, "NativeSpliter connect init_json: " + object.toString().replace("\\","")
                    + ",ret: " + startRet);
            // any non-zero result means the engine did not start
            if (startRet != 0L) {
                this.connected = false;
                return false;
            }

            connected = true;
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        this.connected = false;
        return false;
    }


    public static class NativeSpliterConfig {

        public String serviceUrl;
        public String frontModel;

        public NativeSpliterConfig setUnusedOption(String service) {
            return this;
        }

        public NativeSpliterConfig setServiceUrl(String service_url) {
            this.serviceUrl = service_url;
            return this;
        }

        public NativeSpliterConfig setFrontModel(String frontModel) {
            this.frontModel = frontModel;
            return this;
        }

        public static String getServiceUrl(NativeSpliterConfig builder) {
            return builder.serviceUrl;
        }

        public static String getFrontModel(NativeSpliterConfig builder) {
            return builder.frontModel;
        }

        /**
         * Passes this config itself, so setters called after build still change what start and
         * release read.
         */
        public NativeSpliterClient build() {

            LogUtil.e(TAG, "NativeSpliter#build: " + toString());
            return new NativeSpliterClient(this);
        }

        @Override
        public String toString() {
            return "Builder{" +
                    "service_url='" + serviceUrl + '\'' +
                    ", frontModel='" + frontModel + '\'' +
                    '}';
        }
    }

}
