/*
 * Callers supply a context and receive one of three results: failed, needs buying, or success.
 */
package downloadurl;

import android.content.Context;

public interface DownloadUrlCallback {
    Context getContext();
    void getDownloadUrlFailed(DownloadUrlResult arg0);
    void getDownloadUrlNeedBuy(downloadurl.DownloadUrlResult arg0);
    void getDownloadUrlSuccess(downloadurl.DownloadUrlResult arg0);
}
