/*
 * OkHttp interceptor that adds client, device and account headers to outgoing requests, choosing
 * between two header schemes by the app name constant. In the signed scheme, buildCommonParams
 * gathers login, device, timestamp and nonce values, and RequestSigner turns them into the
 * ywheader value. The POST body or the query parameters, parsed into sorted maps, are signed
 * together with that same timestamp to give the sign header. The other scheme adds a request id, a
 * device id, an extended User-Agent, a preference header and an Authorization header for API URLs,
 * or HttpHeaderUtils common parameters as headers for other URLs. Web URLs get the default webview
 * User-Agent instead.
 */
package app.settings;

import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.qq.reader.common.utils.AppVersion;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonConstant;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.HttpHeaderUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.utils.SysDeviceUtils;
import com.tencent.mars.xlog.Log;
import com.tencent.mmkv.MMKV;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import app.account.AccountManager;
import app.account.LoginInfoBase;
import app.common.WebUrlMatcher;
import app.request.RequestSigner;
import app.request.RequestUrlRules;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONObject;

public class HeaderInterceptor implements Interceptor {
    /**
     * Set through setPushEnabled; when true, the unsigned path adds an "app-action: push" header,
     * while interceptSigned never reads it.
     */
    public boolean pushEnabled;

    /**
     * Returns a sorted map of the body's top-level fields, or an empty map when the request or
     * body is null, the content type is not an application JSON or form-urlencoded type, or the
     * body is empty. For example "application/json; charset=utf-8" has subtype "json" and is
     * accepted, while "text/plain" is logged and skipped.
     */
    public static Map<String, String> buildRequestBodyMap(Request request) {
        Map<String, String> params = new TreeMap<>();
        if (request == null) return params;

        RequestBody requestBody = request.body();
        if (requestBody == null) return params;

        MediaType contentType = requestBody.contentType();
        boolean isJson = contentType != null &&
                "application".equals(contentType.type()) &&
                contentType.subtype().contains("json");
        boolean isForm = contentType != null &&
                "application".equals(contentType.type()) &&
                contentType.subtype().contains("x-www-form-urlencoded");

        if (!isJson && !isForm) {
            Log.e("HeadInterceptor", "buildRequestJsonBodyMap skip, unsupported contentType = " + contentType + ", url = " + request.url());
            return params;
        }

        try {
            // The body is copied into an in-memory buffer so it can be read as one UTF-8 string.
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);

            String bodyJson = buffer.readUtf8();
            if (TextUtils.isEmpty(bodyJson)) return params;

            if (isForm) {
                parseFormBody(bodyJson, params);
            } else {
                parseJsonBody(bodyJson, params);
            }
        } catch (Exception e) {
            // A failing writeTo is logged and the map comes back empty; the parse helpers catch
            // their own errors.
            Log.printErrStackTrace(e, "buildRequestJsonBodyMap error", null);
        }
        return params;
    }

    /**
     * For a repeated name such as "?a=1&a=2" only the first value "1" is kept, and a bare name
     * such as "?flag" maps to null.
     */
    public static Map<String, String> buildRequestUrlParamMap(Request request) {
        Map<String, String> params = new TreeMap<>();
        if (request == null) return params;

        try {
            for (String key : request.url().queryParameterNames()) {
                params.put(key, request.url().queryParameter(key));
            }
        } catch (Exception e) {
            Log.printErrStackTrace(e, "buildRequestUrlParamMap error", null);
        }
        return params;
    }

    /**
     * Builds a fresh map on each call, so every call gets a new millisecond timestamp and a new
     * random nonce; a signer must take the timestamp from the same map it turned into the header.
     * Without a login, guid is "0" and ywKey is empty, and putIfNotEmpty drops empty values
     * instead of sending empty fields.
     */
    public static Map<String, String> buildCommonParams() {
        LoginInfoBase loginUser = null;
        try {
            loginUser = AccountManager.Companion.currentUser();
        } catch (Exception e) {
            Log.printErrStackTrace(e, "getLoginUser error", null);
        }

        String guid = (loginUser != null && !TextUtils.isEmpty(loginUser.getLoginUin())) ?
                loginUser.getLoginUin() : "0";

        String ywKey = (loginUser != null && !TextUtils.isEmpty(loginUser.getYwKey())) ?
                loginUser.getYwKey() : "";

        String deviceId = CommonUtility.getQimei36();
        if (TextUtils.isEmpty(deviceId)) deviceId = "";

        long timestamp = System.currentTimeMillis();
        String nonce = UUID.randomUUID().toString();

        String channel = CommonUtility.getChannel();
        if (TextUtils.isEmpty(channel)) channel = "UNKNOWN";

        String osVersion = Build.VERSION.RELEASE;
        if (TextUtils.isEmpty(osVersion)) osVersion = "";

        String deviceModel = Build.MODEL;
        if (TextUtils.isEmpty(deviceModel)) deviceModel = "";

        String qimei = CommonUtility.getQimei();
        if (TextUtils.isEmpty(qimei)) qimei = "";

        TreeMap<String, String> params = new TreeMap<>();

        putIfNotEmpty(params, "appFlag", PlatformConstants.appFlag);
        putIfNotEmpty(params, "guid", guid);
        putIfNotEmpty(params, "version", PlatformConstants.version);
        putIfNotEmpty(params, "channel", channel);
        putIfNotEmpty(params, "versionCode", String.valueOf(PlatformConstants.versionCode));
        putIfNotEmpty(params, "clientType", "2");
        putIfNotEmpty(params, "ywKey", ywKey);
        putIfNotEmpty(params, "deviceId", deviceId);
        putIfNotEmpty(params, "timestamp", String.valueOf(timestamp));
        putIfNotEmpty(params, "nonce", nonce);
        // Never empty: an empty release string still yields "Android".
        putIfNotEmpty(params, "osVersion", "Android" + osVersion);
        putIfNotEmpty(params, "deviceModel", deviceModel);
        putIfNotEmpty(params, "qimei", qimei);
        putIfNotEmpty(params, "subPlatform", PlatformConstants.subPlatform);

        return params;
    }

    /**
     * Signs caller-supplied parameters instead of reading the request. The input is copied, so the
     * caller's map is left unchanged, and any "timestamp" it holds is replaced by the header's.
     * Any failure returns a pair of empty strings.
     */
    public static Pair<String, String> buildSignedHeaderFromParams(Map<String, String> allParams) {
        Map<String, String> commonParams = buildCommonParams();
        Log.d("HeadInterceptor", "buildYwHeaderWithSign params = " + commonParams.keySet());
        try {
            String headerBody = RequestSigner.buildHeader(commonParams);
            Map<String, String> params = new TreeMap<>(allParams);
            params.put("timestamp", commonParams.get("timestamp"));
            String sign = RequestSigner.sign(params);
            return Pair.create(headerBody, sign);
        } catch (Exception e) {
            Log.printErrStackTrace(e, "buildYwHeaderWithSign error", commonParams);
            return new Pair<>("", "");
        }
    }

    // Signs the POST body or, for other methods, the query parameters.
    public static Pair<String, String> buildYwHeader(Request request) {
        Map<String, String> commonParams = buildCommonParams();
        Log.d("HeadInterceptor", "buildYwHeaderWithSign params = " + commonParams.keySet());
        try {
            String headerBody = RequestSigner.buildHeader(commonParams);
            Map<String, String> params = new TreeMap<>();
            // Every method other than POST, including PUT, signs the query parameters; a null
            // request throws here and ends in the empty pair below.
            boolean isPost = "POST".equalsIgnoreCase(request.method());
            if (isPost) {
                params.putAll(buildRequestBodyMap(request));
            } else {
                params.putAll(buildRequestUrlParamMap(request));
            }
            // Written after the request fields, so a body or query field named "timestamp" cannot
            // make the signature disagree with the timestamp inside the header.
            params.put("timestamp", commonParams.get("timestamp"));
            String sign = RequestSigner.sign(params);
            return Pair.create(headerBody, sign);
        } catch (Exception e) {
            Log.printErrStackTrace(e, "buildYwHeaderWithSign error", commonParams);
            return new Pair<>("", "");
        }
    }

    /**
     * Parses "a=1&b=x%20y" into a=1 and b="x y". A pair with no '=' or with an empty key such as
     * "=5" is skipped, and "a=" gives an empty value. "a=b=c" keeps "b=c" because only the first
     * '=' splits, and a repeated key keeps its last value. A decoding error stops the loop, and
     * pairs parsed before it stay in the map.
     */
    public static void parseFormBody(String bodyForm, Map<String, String> params) {
        try {
            String[] pairs = bodyForm.split("&");
            for (String pair : pairs) {
                int equalIndex = pair.indexOf('=');
                if (equalIndex > 0) {
                    String key = java.net.URLDecoder.decode(pair.substring(0, equalIndex), "UTF-8");
                    String value = "";
                    if (equalIndex < pair.length() - 1) {
                        value = java.net.URLDecoder.decode(pair.substring(equalIndex + 1), "UTF-8");
                    }
                    params.put(key, value);
                }
            }
        } catch (Exception e) {
            Log.printErrStackTrace(e, "parseFormBody error", null);
        }
    }

    /**
     * Only top-level keys are read. A nested object or array is stored as its JSON text, numbers
     * and booleans are stored in string form, and JSON null is left out. A body that is not a JSON
     * object throws, is logged, and leaves the map unchanged.
     */
    public static void parseJsonBody(String bodyJson, Map<String, String> params) {
        try {
            JSONObject jsonObject = new JSONObject(bodyJson);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = jsonObject.opt(key);
                if (value != null && value != JSONObject.NULL) {
                    params.put(key, String.valueOf(value));
                }
            }
        } catch (Exception e) {
            Log.printErrStackTrace(e, "parseJsonBody error", null);
        }
    }

    public static void putIfNotEmpty(Map<String, String> params, String key, String value) {
        if (value != null && !value.isEmpty()) {
            params.put(key, value);
        }
    }

    /**
     * Both URL checks delegate to the shared RequestUrlRules instance.
     */
    public final boolean shouldUseFormEncoding(String url) {
        return RequestUrlRules.getInstance().isFormUrl(url);
    }

    public final boolean isApiUrl(String url) {
        return RequestUrlRules.getInstance().isApiUrl(url);
    }

    // Variant used by the "hongxiu" app: adds the signed ywheader/sign headers.
    public final Response interceptSigned(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        // The suffix test runs on the whole URL string and is case-sensitive, so "a.png?x=1" or
        // "A.PNG" is not treated as an image and is signed. Image and web URLs are sent unsigned;
        // only web URLs get their User-Agent replaced.
        if (url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".jpeg") || WebUrlMatcher.getInstance().matches(url)) {
            if (WebUrlMatcher.getInstance().matches(url)) {
                Request.Builder builder = request.newBuilder();
                // The old header is removed first because addHeader appends, and a second
                // User-Agent would otherwise go out with the original.
                builder.removeHeader("User-Agent");
                try {
                    builder.addHeader("User-Agent", CommonConstant.DEFAULT_WEBVIEW_USER_AGENT);
                } catch (Exception ex) {
                    Log.printErrStackTrace(ex, null, null);
                }
                Log.d("M+ UserAgent", CommonConstant.DEFAULT_WEBVIEW_USER_AGENT);
                request = builder.build();
            }
            return chain.proceed(request);
        }
        Request.Builder builder = request.newBuilder();
        // For API URLs the base User-Agent is extended with the app name, UA version, channel and
        // build channel, ending as ";channel=<channel>;version-name=<buildChannel>".
        if (this.isApiUrl(url.trim())) {
            builder.removeHeader("User-Agent");
            String ua = HttpHeaderUtils.getUserAgent(BaseApplication.getInstance());
            StringBuilder sb = new StringBuilder(ua + " QQReader");
            sb.append("/");
            sb.append(PlatformConstants.appName);
            sb.append("/");
            sb.append(PlatformConstants.uaVersion + ";");
            sb.append("channel=");
            sb.append(CommonUtility.getChannel() + ";");
            sb.append("version-name=");
            sb.append(AppVersion.buildChannel);
            builder.addHeader("User-Agent", sb.toString());
        }
        builder.removeHeader("ywheader");
        builder.removeHeader("sign");
        // Signed from the original request, whose body and query match the builder's; only the
        // headers differ.
        Pair<String, String> signedHeader = buildYwHeader(request);
        builder.addHeader("ywheader", (String) signedHeader.first);
        builder.addHeader("sign", (String) signedHeader.second);
        return chain.proceed(builder.build());
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The scheme is chosen per request; the branch below never adds ywheader or sign.
        if ("hongxiu".equals(PlatformConstants.appName)) {
            return this.interceptSigned(chain);
        } else {
            Request request = chain.request();
            String url = request.url().toString();
            Request.Builder builder = request.newBuilder();
            // True for image-suffix URLs and for web URLs alike, and it keeps both out of the
            // User-Agent and common-header branches below.
            boolean isImageUrl = false;
            if (!url.endsWith(".png") && !url.endsWith(".jpg") && !url.endsWith(".jpeg") && !WebUrlMatcher.getInstance().matches(url)) {
                isImageUrl = false;
            } else {
                isImageUrl = true;
                if (WebUrlMatcher.getInstance().matches(url)) {
                    builder.removeHeader("User-Agent");
                    try {
                        builder.addHeader("User-Agent", CommonConstant.DEFAULT_WEBVIEW_USER_AGENT);
                    } catch (Exception ex) {
                        Log.printErrStackTrace(ex, null, null);
                    }
                    Log.d("M+ UserAgent", CommonConstant.DEFAULT_WEBVIEW_USER_AGENT);
                    // The request is rebuilt here, before RequestID, DeviceId and the push header
                    // are added to the builder. No later branch rebuilds it for these URLs, so
                    // they go out with only the User-Agent change.
                    request = builder.build();
                }
            }

            try {
                // A failure in this block skips the headers after it and is logged.
                builder.addHeader("RequestID", String.valueOf(HttpHeaderUtils.generateRequestId(CommonUtility.getQimei())));
                builder.addHeader("DeviceId", CommonUtility.getQimei());
            } catch (Exception ex) {
                Log.printErrStackTrace("HeadInterceptor", ex, null, null);
            }
            if (this.pushEnabled) {
                builder.addHeader("app-action", "push");
            }

            Log.d("HeadInterceptor", "url = " + url);

            // An API URL that is also an image or web URL gets no rebuild and is sent as it
            // stands.
            if (this.isApiUrl(url)) {
                if (!isImageUrl) {
                    builder.removeHeader("User-Agent");
                    String ua = HttpHeaderUtils.getUserAgent(BaseApplication.getInstance());
                    StringBuilder sb = new StringBuilder(ua + " QQReader");
                    sb.append("/");
                    sb.append(PlatformConstants.appName);
                    sb.append("/");
                    sb.append(PlatformConstants.uaVersion + ";");
                    sb.append("channel=");
                    sb.append(CommonUtility.getChannel() + ";");
                    String buildChannel = AppVersion.buildChannel;
                    // Only build channels with this prefix get a ServiceMode field. It is read
                    // from the default MMKV store with a default of true, so "ServiceMode=full;"
                    // is sent when no value was stored.
                    if (buildChannel != null && buildChannel.startsWith("hnreader")) {
                        sb.append("ServiceMode=");
                        if (MMKV.defaultMMKV().getBoolean("SERVICE_MODEL_IS_ALL_SERVICE", true)) {
                            sb.append("full;");
                        } else {
                            sb.append("base;");
                        }
                    }
                    sb.append("version-name=");
                    sb.append(buildChannel);
                    builder.addHeader("User-Agent", sb.toString());
                    // A fresh builder collects the X-User-Prefer value, for example
                    // "qimei=<id>;qimei36=<id>;sex=<pref>". Each device id part appears only when
                    // it is non-empty, and the oaid part only for the build channel prefix checked
                    // below.
                    sb = new StringBuilder();
                    if (!TextUtils.isEmpty(CommonUtility.getQimei())) {
                        sb.append("qimei=");
                        sb.append(CommonUtility.getQimei() + ";");
                    }

                    String qImei36 = CommonUtility.getQimei36();
                    if (!TextUtils.isEmpty(qImei36)) {
                        sb.append("qimei36=");
                        sb.append(qImei36 + ";");
                    }

                    if (buildChannel != null && buildChannel.startsWith("heytapbook")) {
                        sb.append("oaid=");
                        sb.append(SysDeviceUtils.getDeviceId2() + ";");
                    }

                    sb.append("sex=");
                    sb.append(CommonConfig.getWebUserLike());
                    builder.addHeader("X-User-Prefer", sb.toString());
                    LoginInfoBase loginUser = null;

                    // A failure to read the current user is printed and treated as no login, so
                    // the Authorization header is left out.
                    try {
                        loginUser = AccountManager.Companion.currentUser();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // Sent only when a login with a non-empty ywKey exists, as
                    // "Ixlefen/<product>/<version> <uin>:<ywKey>".
                    if (loginUser != null && !TextUtils.isEmpty(loginUser.getYwKey())) {
                        String product = PlatformConstants.authProduct;
                        String version = PlatformConstants.authVersion;
                        String authorization = loginUser.getLoginUin() + ":" + loginUser.getYwKey();
                        builder.addHeader("Authorization", "Ixlefen/" + product + "/" + version + " " + authorization);
                    }

                    request = builder.build();
                }
            } else if (!isImageUrl) {
                // Non-API, non-image URLs get the HttpHeaderUtils common parameters as separate
                // headers instead of the composed User-Agent. URLs that RequestUrlRules marks for
                // form encoding also get a form-urlencoded Content-Type header.
                Map<String, String> commonHeaders = HttpHeaderUtils.buildCommonParams();
                if (this.shouldUseFormEncoding(url)) {
                    commonHeaders.put("Content-Type", "application/x-www-form-urlencoded");
                }

                if (!commonHeaders.isEmpty()) {
                    for (Map.Entry<String, String> entry : commonHeaders.entrySet()) {
                        // Entries with a null key or value are skipped. An entry that addHeader
                        // rejects is logged on its own, and the remaining entries are still added.
                        if (entry.getKey() != null && entry.getValue() != null) {
                            try {
                                builder.addHeader(entry.getKey(), entry.getValue());
                            } catch (Exception ex) {
                                Log.printErrStackTrace("HeadInterceptor", ex, null, null);
                            }
                        }
                    }
                }

                request = builder.build();
            }

            return chain.proceed(request);
        }
    }

    public boolean getPushEnabled() {
        return pushEnabled;
    }

    /**
     * Affects requests intercepted after the call, since intercept reads the field on each
     * request.
     */
    public void setPushEnabled(boolean enabled) {
        this.pushEnabled = enabled;
    }
}
