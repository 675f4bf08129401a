/*
 * Loads the must-read rank list for one sex and period, keeps its first book, and draws that
 * book's cover skewed into an ImageView. loadData creates uiHandler on first use and queues a
 * loader run on the IO scheduler that reports to uiHandler. uiHandler turns messages 11000000 and
 * 11000001 into message 2023020701 on callerHandler. fetchData stores the first list element in
 * firstItem, and loadImage shows nothing until a load has filled it. The static forceReload flag
 * is shared by every instance.
 */
package com.qq.reader.module.bookstore.dataprovider.providerimpl;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.bookstore.base.BaseDataProvider;

import com.bumptech.glide.request.RequestOptions;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.module.bookstore.dataprovider.bean.ChannelProviderRequestBean;
import com.qq.reader.module.bookstore.dataprovider.bean.ReadRequiredRankResBean;
import com.qq.reader.module.bookstore.dataprovider.loader.ReaderDataLoader;
import com.tencent.mars.xlog.Log;

import json.JsonParser;
import com.qq.reader.module.bookstore.dataprovider.request.DetailRequestParams;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class ReaderMustReadDataProvider extends BaseDataProvider<ChannelProviderRequestBean, ReadRequiredRankResBean> {

    /**
     * Null until initHandler runs on the first loadData call.
     */
    public Handler uiHandler;

    /**
     * May be null, in which case no loaded message is sent.
     */
    public final Handler callerHandler;
    public final String sex;
    /**
     * A value above 0 asks for that period; 0 or below asks for the latest list.
     */
    public int period;
    // When set, the next load uses cache mode 0 once and the flag is cleared.
    public static boolean forceReload;


    /**
     * Set only when the list holds at least one book; an empty or failed response leaves the
     * previous value.
     */
    public DataItemElement firstItem;

    public ReaderMustReadDataProvider(Handler handler, String sex, int period) {
        // There is no request bean, so buildUrl reads period and sex from fields.
        super(null, ReadRequiredRankResBean.class);
        callerHandler = handler;
        this.sex = sex;
        this.period = period;
    }

    public void loadImage(ImageView imageView) {
        // Uses only the first image URL of the first book, and does nothing without a view, a book
        // or an image.
        if (imageView != null && firstItem != null && firstItem.getImg() != null && firstItem.getImg().length != 0) {
            loadCoverImage(firstItem.getImg()[0], imageView);
        }
    }

    public final void loadCoverImage(String url, ImageView imageView) {
        // Asks for the bitmap at 56 by 72 dp, converted to pixels.
        RequestOptions options = new RequestOptions().override(CommonUtility.dip2px(56F), CommonUtility.dip2px(72F));
        ImageLoader2.loadBitmap(imageView.getContext(), url,
                new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        // Skews the cover: top-left corner moves down, bottom-left corner moves up.
                        Matrix matrix = new Matrix();
                        // Source corners as x,y pairs in the order top-left, top-right,
                        // bottom-left, bottom-right.
                        float[] bitmapPts = {0, 0, bitmap.getWidth(), 0, 0, bitmap.getHeight(), bitmap.getWidth(), bitmap.getHeight()};
                        float leftXY = CommonUtility.dip2px(4.6F);
                        float lastX = bitmap.getWidth();
                        float rightXf = bitmap.getHeight();
                        float widthcy = CommonUtility.dip2px(5F);
                        // Target corners: the top-left moves down by 4.6 dp, the bottom-left moves
                        // up by 5 dp, and the right side stays put. For a 100 by 130 px bitmap at
                        // 2 px per dp, the left edge runs from about y 9 to y 120.
                        float[] rightPts = {0, leftXY, lastX, 0, 0, rightXf - widthcy, lastX,
                                bitmap.getHeight()};
                        // Eight floats shifted right by one gives four point pairs, which defines
                        // a full perspective mapping.
                        matrix.setPolyToPoly(bitmapPts, 0, rightPts, 0, bitmapPts.length >> 1);
                        lastX = bitmap.getWidth();
                        rightXf = bitmap.getHeight();
                        // Applies the matrix, with filtering, to the whole source bitmap.
                        Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, (int)  lastX, (int)  rightXf, matrix, true);
                        // Sets the captured view directly, outside Glide's view targets.
                        imageView.setImageBitmap(bm);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                },
                options);
    }


    @Override
    public String getPostBody() {
        // The body is empty because this GET carries every parameter in the URL.
        return "";
    }

    public static Handler getHandler(ReaderMustReadDataProvider provider) {
        return provider.uiHandler;
    }

    public static void notifyProviderLoaded(ReaderMustReadDataProvider provider) {
        provider.sendLoadedMessage();
    }

    public final void sendLoadedMessage() {
        // Nothing is sent when no caller handler was given.
        if (callerHandler != null) callerHandler.sendEmptyMessage(2023020701);
    }

    @Override
    public void fetchData() {
        try {
            // Any parse error, or a null bean, ends in the catch, which logs it and leaves
            // firstItem as it was.
            ReadRequiredRankResBean bean = JsonParser.fromJson(rawResponse, ReadRequiredRankResBean.class);
            if (bean.getBody() == null || bean.getBody().getBookList() == null || bean.getBody().getBookList().size() == 0) {
                return;
            }
            // The cast expects list elements to be DataItemElement; anything else ends in the
            // catch.
            firstItem = (DataItemElement) bean.getBody().getBookList().get(0);
        } catch (Exception e) {
            Log.d("ReaderMustReadDataProvider", "fill data err " + e.getMessage());
        }
    }

    @Override
    public String buildUrl(ChannelProviderRequestBean request) {

        StringBuilder sb = new StringBuilder();
        sb.append(StringConstants.SERVER_URL);
        sb.append("mustreadRank/queryBookList?");
        // For example, period 5 gives period=5, while period 0 gives latest=1.
        if (period > 0) {
            sb.append("period=" + period);
        } else {
            sb.append("latest=1");
        }
        // Always page 1 with 10 items; ReaderMustReadMoreDataProvider requests the later pages.
        sb.append("&pageNo=1&pageSize=" + 10);
        sb.append("&sex=" + sex);
        return sb.toString();
    }

    @Override
    public String getHttpMethod() {
        return "GET";
    }

    public void cancelMessages() {
        // Removes every pending message and callback on callerHandler, including any loaded
        // message not yet handled.
        if (callerHandler != null) {
            callerHandler.removeCallbacksAndMessages(null);
        }
    }

    public final void initHandler() {
        // A Handler built with only a callback binds to the calling thread's Looper, so the first
        // loadData call must come from a thread that has one.
        uiHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                // Both codes lead to the same loaded notice; any other code is consumed and
                // ignored.
                switch (msg.what) {
                    case 11000000:
                        notifyProviderLoaded(ReaderMustReadDataProvider.this);
                        break;
                    case 11000001:
                        notifyProviderLoaded(ReaderMustReadDataProvider.this);
                        break;
                }
                return true;
            }
        });
    }

    public void loadData(int dataType) {
        if (uiHandler == null) {
            initHandler();
        }
        TaskScheduler.getInstance().addTask(new ReaderIOTask() {
            @Override
            public void run() {
                // The flag is read and cleared on the IO thread, so one forced load uses mode 0
                // and later loads go back to dataType.
                if (forceReload) {
                    ReaderDataLoader.getInstance().loadData(ReaderMustReadDataProvider.this,
                            new DetailRequestParams(getHandler(ReaderMustReadDataProvider.this)).setCacheMode(0));
                    forceReload = false;
                } else {
                    ReaderDataLoader.getInstance().loadData(ReaderMustReadDataProvider.this,
                            new DetailRequestParams(getHandler(ReaderMustReadDataProvider.this)).setCacheMode(dataType));
                }
            }
        });
    }

}
