/*
 * Downloads or decodes an image and saves it as a JPEG in the public DCIM directory, then shows a
 * success or failure toast. saveRemoteImage hands a url to decodeImageAsync, which either fetches
 * it through a ReaderProtocolTask on TaskScheduler or decodes the Base64 part of a data string,
 * and passes the Bitmap, or null, to a BitmapCallback; a non-null bitmap then goes through
 * saveBitmap to saveBitmapToDcim. Toasts are posted with runOnUiThread on the context cast to
 * Activity. Small helpers cover null-like strings and CacheConfig error page urls.
 */
package app.webutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.Toast;

import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.readertask.tasks.StreamTaskListener;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.web.R;
import com.tencent.mars.xlog.Log;

import app.ui.toast.ReaderToast;
import app.webcache.CacheConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageSaver {

    /**
     * The literal text "null" also counts as empty, so "null" gives true while " " gives false.
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.equals("null") || str.equals("");
    }

    /**
     * Logs and returns the page configured in CacheConfig for load errors; getDataErrorUrl does
     * the same for data errors.
     */
    public static String getErrorUrl() {
        Log.d("destUrl", "error url");
        return CacheConfig.webErrorUrl;
    }

    public static String getDataErrorUrl() {
        Log.d("destUrl", "dataError url");
        return CacheConfig.webDataErrorUrl;
    }

    /**
     * 将 Bitmap 保存到公共图片目录
     *
     * @param context      上下文
     * @param bitmap       要保存的 Bitmap
     * @param filename     保存的文件名（需包含扩展名，如 "photo.jpg"）
     */
    public static void saveBitmapToDcim(final Context context, Bitmap bitmap, String filename) {
        // 1. 获取公共图片目录
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // An existing file of the same name is overwritten, since FileOutputStream truncates it.
        File file = new File(directory, filename);

        // 2. 创建文件输出流
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // 3. 压缩并保存 Bitmap（可根据需求调整压缩参数）
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            // The finally block closes the stream again, which covers the paths where compress or
            // flush throws before this close.
            fos.flush();
            fos.close();

            // 4. 通知媒体库更新（让系统相册可见）
            MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, filename, null);
            // 发送媒体扫描广播
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            mediaScanIntent.setData(uri);
            context.sendBroadcast(mediaScanIntent);
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Posted with runOnUiThread so the toast works whichever thread called this
                    // method.
                    showSaveSuccessToast(context);
                }
            });
        } catch (Exception e) {
            // The fail toast itself can throw, for example when context is not an Activity; that
            // is caught so the original error is still printed.
            try {
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showSaveFailToast(context);
                    }
                });
            } catch (Throwable e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        } catch (Throwable t) {
            // Catches errors that are not Exceptions, such as OutOfMemoryError, which are printed
            // with no toast.
            t.printStackTrace();
        } finally {
            // 5. 关闭流
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    /**
     * url must be non-null. Urls starting with "http", which includes https, are fetched
     * asynchronously and the callback runs from the task listener; anything else is decoded
     * synchronously before this returns. Every failure path passes null to the callback.
     */
    public static void decodeImageAsync(final Context context, final String url, final BitmapCallback callback) {
        if (url.startsWith("http")) {
            ReaderProtocolTask loadImgTask = new ReaderProtocolTask();
            loadImgTask.setUrl(url);
            StreamTaskListener listener = new StreamTaskListener() {
                @Override
                public void onConnectionReceiveStream(ReaderProtocolTask task, InputStream inputStream, long fileSize) {
                    try {
                        // decodeStream returns null for data that is not an image, and that null
                        // reaches the callback as is.
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();
                        callback.onBitmapReady(bitmap);
                    } catch (Exception e) {
                        ((Activity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ReaderToast.makeTextRes(context, R.string.save_image_failed, Toast.LENGTH_SHORT).show();
                            }
                        });
                        e.printStackTrace();
                        callback.onBitmapReady(null);
                    }
                }

                @Override
                public void onConnectionError(ReaderProtocolTask task, Exception ex) {
                    // No toast here; saveRemoteImage shows the failure toast when it receives
                    // null.
                    callback.onBitmapReady(null);
                }
            };
            loadImgTask.registerNetTaskListener(listener);
            TaskScheduler.getInstance().addTask(loadImgTask);
        } else {
            // A data string such as "data:image/png;base64,AAAA" is split on commas and the
            // segment after the first comma is decoded.
            byte[] decodedData = null;
            try {
                // With no comma, index [1] throws. The error is only printed, decodedData stays
                // null, and the callback receives null.
                decodedData = Base64.decode(url.split(",")[1], Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (decodedData != null) {
                // decodeByteArray gives null when the bytes are not an image, and the callback
                // receives that null.
                callback.onBitmapReady(BitmapFactory.decodeByteArray(decodedData, 0, decodedData.length));
            } else {
                callback.onBitmapReady(null);
            }
        }
    }

    /**
     * Thin entry point that always writes to DCIM.
     */
    public static void saveBitmap(final Context context, Bitmap bitmap, String filename) {
        saveBitmapToDcim(context, bitmap, filename);
    }

    public static void showSaveSuccessToast(Context context) {
        ReaderToast.makeTextRes(context, R.string.save_image_success, Toast.LENGTH_SHORT).show();
    }

    public static void showSaveFailToast(Context context) {
        ReaderToast.makeTextRes(context, R.string.save_image_failed, Toast.LENGTH_SHORT).show();
    }

    public static void saveRemoteImage(final Context context, String url){
        ImageSaver.decodeImageAsync(context, url, new ImageSaver.BitmapCallback(){

            @Override
            public void onBitmapReady(Bitmap bitmap) {
                if (bitmap != null) {
                    // The name has one-second resolution, pattern SXS_yyyyMMddHHmmss plus ".jpg",
                    // so two saves in the same second write the same file.
                    ImageSaver.saveBitmap(context, bitmap, new SimpleDateFormat("SXS_yyyyMMddHHmmss", Locale.getDefault()).format(new Date()) + ".jpg");
                } else {
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showSaveFailToast(context);
                        }
                    });
                }
            }
        });
    }

    /**
     * Receives the decoded Bitmap, or null when the download, Base64 decoding or image decoding
     * failed.
     */
    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }

}
