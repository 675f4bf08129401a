package shareimpl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qq.reader.core.BaseApplication;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mars.xlog.Log;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import app.ad.base.AdLauncher;
import app.config6.AppPaths;

/**
 * Shares a web page (title, summary, link, picture) to QQ (showAd) or to QZone (loadAd) through
 * the QQ open SDK; QQ's answer comes back in the activity result (onActivityResult).
 */
public class QQShareManager extends AdLauncher {
    private static final String TAG = "QQShareManager";
    private final Tencent tencent = Tencent.createInstance(AppPaths.qqAppId, BaseApplication.getInstance());

    private final IUiListener listener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            Log.i(TAG, "share done " + response);
        }

        @Override
        public void onError(UiError error) {
            Log.i(TAG, "share failed " + error.errorCode + " " + error.errorMessage);
        }

        @Override
        public void onCancel() {
            Log.i(TAG, "share cancelled");
        }
    };

    /** Shares to QQ; type is the share type the caller counts (1 for QQ). */
    @Override
    public void showAd(Activity activity, int type, String title, String summary, String url, String imageUrl) {
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
        tencent.shareToQQ(activity, params, listener);
    }

    /** Shares to QZone; type is the share type the caller counts (2 for QZone). */
    @Override
    public void loadAd(Activity activity, int type, String title, String summary, String url, String imageUrl) {
        Bundle params = new Bundle();
        params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
        params.putString(QzoneShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, summary);
        params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, url);
        ArrayList<String> images = new ArrayList<>();
        images.add(imageUrl);
        params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, images);
        tencent.shareToQzone(activity, params, listener);
    }

    /** Whether the activity result was QQ's answer to a share. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return Tencent.onActivityResultData(requestCode, resultCode, data, listener);
    }
}
