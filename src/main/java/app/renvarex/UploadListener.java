/*
 * Reports token status, upload success and upload failure for one file.
 */
package app.renvarex;

public interface UploadListener {
    void onSuccess(String filePath);

    void onError(String message, String errorCode, String filePath);

    void onStatus(boolean start, String reportId);
}
