/*
 * Uploads a file to Tencent Cloud COS with temporary credentials fetched from a gateway.
 * fetchToken stores the listener and starts a thread that sends a signed GET. TokenCallback parses
 * the reply through buildPutRequest, which sets serviceConfig and reports onStatus(true, cosPath);
 * it then builds a COS service and TransferManager and starts the upload. Outcomes reach
 * UploadListener through onStatus, onSuccess or onError. Callbacks read the listener and
 * serviceConfig fields when they run, so a second fetchToken on the same instance replaces the
 * listener for a request still in flight.
 */
package app.renvarex;

import android.content.Context;
import android.util.Log;

import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.cos.xml.transfer.COSXMLTask;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Iterator;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 腾讯云cos上传管理类
 */
public class CosUploader {
    public Context context;
    public CosXmlServiceConfig serviceConfig;
    /**
     * One OkHttp client is shared by every token request made from this instance.
     */
    public final OkHttpClient httpClient = new OkHttpClient();
    public UploadListener listener;

    /**
     * Appended to the gateway with no separator, so the gateway must end with a slash: gateway G/
     * yields G/api/v1/report/gettoken.
     */
    public static String tokenPath = "api/v1/report/gettoken";

    public CosUploader(Context context) {
        this.context = context;
    }

    /**
     * Returns at once: the request runs on a new thread and the reply arrives on OkHttp's callback
     * thread. The catch covers only thread creation, not failures inside sendSignedGet.
     */
    public void fetchToken(String filePath, String ywHeader, String sign, JSONObject headerBody, String gateway, UploadListener listener){
        String uploadUrl = gateway + tokenPath;
        this.listener = listener;
        try {
            new Thread(()->sendSignedGet(uploadUrl, headerBody, ywHeader, sign, filePath)).start();
        } catch (Exception ignored){

        }
    }

    /**
     * 发送 get 的带签名的 请求
     */
    private void sendSignedGet(String url, JSONObject params, String header, String sign, String filePath) {
        // HttpUrl.parse gives null for a malformed URL, so requireNonNull throws on the worker
        // thread before any listener call.
        HttpUrl httpUrl = HttpUrl.parse(url);
        Objects.requireNonNull(httpUrl);
        HttpUrl.Builder builder = httpUrl.newBuilder();
        // Each entry of params becomes a query parameter through toString; a JSON null is
        // JSONObject.NULL and is sent as the text null.
        Iterator<String> iterator = params.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object intent = params.opt(key);
            Objects.requireNonNull(intent);
            builder.addQueryParameter(key, intent.toString());
        }
        httpUrl = builder.build();
        Request request = new Request.Builder()
                .addHeader("ywheader", header)
                .addHeader("sign", sign)
                .url(httpUrl)
                .get()
                .build();

        // The call is enqueued asynchronously, and the callback carries the file path because the
        // uploader keeps no per-request path.
        httpClient.newCall(request).enqueue(new TokenCallback(this, filePath));
    }

    // 获取 token 的add call back
    public static class TokenCallback implements Callback {
        /**
         * TokenCallback is a static nested class, so it reaches the uploader's fields only through
         * this reference and the static accessors.
         */
        public final CosUploader uploader;
        // 需要上传的文件路径
        public final String filePath;
        public TokenCallback(CosUploader uploader, String filePath) {
            this.uploader = uploader;
            this.filePath = filePath;
        }

        @Override
        public void onFailure(Call call, final IOException e) {
            if(getListener(uploader) != null){
                getListener(uploader).onStatus(false, "");
            }
            Log.e("LogSdk", "获取签名失败 " + e.toString());
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // A non-2xx reply reports onStatus(false) and closes the response before throwing,
            // because the body is not read on this path.
            if (!response.isSuccessful()) {
                if(getListener(uploader) != null){
                    getListener(uploader).onStatus(false, "");
                }
                response.close();
                throw new IOException("Unexpected code " + response);
            }

            if (response.body() == null) {
                throw new IOException("response body is null");
            }
            // string() reads the whole body into memory and closes it.
            String responseBody = response.body().string();
            try {
                PutObjectRequest putObjectRequest = buildPutRequestOf(uploader, responseBody, filePath);
                // putObjectRequest is null when the reply lacks a data object, which leads to the
                // else branch. Otherwise buildPutRequest has just set serviceConfig.
                if (putObjectRequest != null && getServiceConfig(uploader) != null) {
                    CosXmlSimpleService cosXmlService = new CosXmlSimpleService(getContext(uploader),
                            getServiceConfig(uploader));
                    // 2 MiB is the division size at which the transfer manager switches from
                    // simple to sliced upload, and slices are 1 MiB. A 5 MiB file therefore goes
                    // up in five slices.
                    int slice = 2 * 1024 * 1024;
                    TransferConfig transferConfig = new TransferConfig.Builder()
                            .setDivisionForUpload(slice)
                            .setSliceSizeForUpload(1024 * 1024)
                            .setForceSimpleUpload(false)
                            .build();

                    TransferManager transferManager = new TransferManager(cosXmlService,
                            transferConfig);
                    // Each reply builds a new service, manager and task, and the listeners below
                    // are attached only after upload() returns.
                    COSXMLTask cosxmlTask = transferManager.upload(putObjectRequest,
                            null);
                    // 上传进度监听
                    cosxmlTask.setCosXmlProgressListener((complete, target) -> logProgress(complete, target));
                    cosxmlTask.setCosXmlResultListener(new UploadResultListener(this));
                    cosxmlTask.setTransferStateListener(new StateListener(this));
                } else {
                    Log.e("LogSdk", "获取上传参数失败，服务端返回数据异常: " + responseBody);
                    if(getListener(uploader) != null){
                        getListener(uploader).onStatus(false, "");
                    }
                }
            } catch (Exception e) {
                // Parse and setup failures end here and are logged. A reply that is not JSON is
                // reported as status false; a setup failure after status true as an upload error.
                Log.e("LogSdk", "upload Exception " + e.getMessage());
                if(getListener(uploader) != null){
                    if (e instanceof JSONException) {
                        getListener(uploader).onStatus(false, "");
                    } else {
                        getListener(uploader).onError(e.getMessage(), "", filePath);
                    }
                }
                e.printStackTrace();
            }
        }

        /**
         * Progress is only logged, as bytes sent so far against total bytes, and is not passed on
         * to the UploadListener.
         */
        public static void logProgress(long complete, long target) {
            Log.d("LogSdk", "upload onProgress complete = " + complete + " target = " + target);
        }

        /**
         * Inner class of TokenCallback; it reports results with the callback's filePath rather
         * than a path taken from the request.
         */
        public class UploadResultListener implements CosXmlResultListener{
            public final CosUploader.TokenCallback tokenCallback;
            public UploadResultListener(CosUploader.TokenCallback tokenCallback){
                this.tokenCallback = tokenCallback;
            }
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                Log.e("LogSdk", "upload onSuccess " + result.accessUrl);
                COSXMLUploadTask.COSXMLUploadTaskResult uploadResult = (COSXMLUploadTask.COSXMLUploadTaskResult) result;
                // onSuccess receives the local file path, not the COS key or the access URL.
                if(getListener(tokenCallback.uploader) != null){
                    getListener(tokenCallback.uploader).onSuccess(tokenCallback.filePath);
                }
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException exception,
                               CosXmlServiceException serviceException) {
                // Service-side and client-side failures both reach onError. The service log line
                // is written only when a listener is set.
                if (serviceException != null) {
                    if(getListener(tokenCallback.uploader) != null){
                        getListener(tokenCallback.uploader).onError(serviceException.getMessage(), serviceException.getErrorCode(), tokenCallback.filePath);
                        Log.e("LogSdk", "upload onFail code " + serviceException.getStatusCode()
                                + " error " + serviceException.getErrorCode()
                                + " message " + serviceException.getMessage());
                    }
                } else if (exception != null) {
                    if(getListener(tokenCallback.uploader) != null){
                        getListener(tokenCallback.uploader).onError(exception.getMessage(), "", tokenCallback.filePath);
                    }
                }
            }
        }

        /**
         * Attached to each task but ignores every state change, so completion is reported only
         * through UploadResultListener.
         */
        public class StateListener implements TransferStateListener{

            public final CosUploader.TokenCallback tokenCallback;

            public StateListener(CosUploader.TokenCallback tokenCallback){
                this.tokenCallback = tokenCallback;
            }
            @Override
            public void onStateChanged(TransferState state) {

            }
        }


    }

    /**
     * Returns the size in MiB, rounded half up to two decimals, which buildPutRequest logs.
     * 1,000,000 bytes gives 0.9537, so 0.95; 1,572,864 bytes gives 1.5. A missing path or a
     * directory gives 0.
     */
    public final double getFileSizeMb(String filePath){
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            // 获取文件大小（字节）
            long fileSize = file.length();
            double mb = 1024.0 * 1024.0; // MB_BYTES
            double sizeInMB = fileSize / mb;
            return new BigDecimal(sizeInMB).setScale(2, RoundingMode.HALF_UP).doubleValue();
        }
        return 0;
    }


    /**
     * Throws JSONException when the text is not a JSON object and returns null when it has no data
     * object. Missing string fields read as empty and missing times as 0, and the request is still
     * built from those values.
     */
    public final PutObjectRequest buildPutRequest(String json, String filePath) throws JSONException {
        JSONObject data = new JSONObject(json).optJSONObject("data");
        PutObjectRequest putObjectRequest = null;
        if (data != null) {
            String region = data.optString("region");
            // serviceConfig is replaced for every reply that has data, using HTTPS and the
            // returned region; TokenCallback reads it right after this method returns.
            serviceConfig = new CosXmlServiceConfig.Builder()
                    .setRegion(region)
                    .isHttps(true)
                    .builder();

            String bucket = data.optString("bucketName");
            String reportId = data.optString("cosPath");
            UploadListener listener = this.listener;
            // The start status, with the COS path as report id, is sent as soon as the bucket and
            // path are read, before the credentials and request exist.
            if(listener != null){
                listener.onStatus(true, reportId);
            }
            String tmpSecretId = data.optString("tmpSecretId");
            String tmpSecretKey = data.optString("tmpSecretKey");
            String sessionToken = data.optString("sessionToken");

            long startTime = data.optLong("startTime");
            long expiredTime = data.optLong("expiredTime");

            Log.d("LogSdk","getPutObjectRequest bucket = starttime " + startTime + " expiredTime "+ expiredTime + " 获取文件大小 " + getFileSizeMb(filePath) + "MB");
            // The session credentials are valid only within the startTime to expiredTime window
            // that the server returns.
            SessionQCloudCredentials credentials = new SessionQCloudCredentials(tmpSecretId,
                    tmpSecretKey, sessionToken, startTime, expiredTime);

            // 初始化 PutObjectRequest
            putObjectRequest = new PutObjectRequest(bucket, reportId, filePath);
            // 设置临时密钥
            putObjectRequest.setCredential(credentials);
        }
        return putObjectRequest;
    }

    /**
     * This accessor and the three below it let the static TokenCallback read this instance's
     * fields.
     */
    public static UploadListener getListener(CosUploader uploader) {
        return uploader.listener;
    }

    public static PutObjectRequest buildPutRequestOf(CosUploader cosUploader, String json, String filePath) throws JSONException {
        return cosUploader.buildPutRequest(json, filePath);
    }

    public static CosXmlServiceConfig getServiceConfig(CosUploader cosUploader) {
        return cosUploader.serviceConfig;
    }

    public static Context getContext(CosUploader cosUploader) {
        return cosUploader.context;
    }
}
