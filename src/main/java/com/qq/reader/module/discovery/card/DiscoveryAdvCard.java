/*
 * Shows a single ad banner on the discovery page. The constructor inflates a view holding an ad
 * image and a hint image. loadAdvs asks the ad service for slot "103932", keeps the first item's
 * link and id, and downloads its image on a background ReaderNetTask. The drawable, callback and
 * exposure stat are then handled on the UI thread. Taps open the stored link only after a list has
 * loaded, and a failed request answers the callback with false after 500 ms.
 */
package com.qq.reader.module.discovery.card;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import app.ad.route.UrlRouter;

import com.qq.reader.adv.AdvItem;
import com.qq.reader.adv.AdvListCallback;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.RouteUtils;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderNetTask;
import com.qq.reader.module.discovery.DiscoveryFragment;
import com.tencent.mars.xlog.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscoveryAdvCard {

    public ImageView adImageView;
    public ImageView hintImageView;
    public View rootView;
    public Activity activity;

    public DiscoveryAdvCard(Activity activity) {
        this.activity = activity;
        initViews();
    }

    public final void initViews() {
        // Inflated with the application context and no parent.
        rootView =
                LayoutInflater.from(activity.getApplicationContext())
                        .inflate(R.layout.s2, null);
        adImageView =
                rootView.findViewById(R.id.n6);
        hintImageView =
                rootView.findViewById(R.id.o6);
        adImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until onListLoaded stores a link, taps do nothing; once it has, each tap records
                // "event_XF103" with the ad id, opens the link and records "event_XF104".
                if (adUrl != null) {
                    Map<String, String> data = new HashMap<>();
                    data.put("aid", "" + adId);
                    RdmServiceHelper.stat("event_XF103", data);
                    UrlRouter.open(activity, adUrl, null);
                    RdmServiceHelper.stat("event_XF104", null);
                }
            }
        });
    }

    /**
     * Link and id of the first loaded ad, shared by the click listener and the load callback.
     */
    public String adUrl = null;
    public long adId = 0;

    public void loadAdvs(final DiscoveryFragment.AdvCallback callback) {
        RouteUtils.getAdvService().getAdvs("103932",
                new AdvListCallback() {
                    @Override
                    public void onListLoaded(final List<AdvItem> advList) {
                        Log.d("updateAdvsData", advList.get(0).getImageUrl());
                        // The link and id are stored before the image download, so a tap can open
                        // the link even if the image never arrives.
                        adUrl = advList.get(0).getLinkUrl();
                        adId = advList.get(0).getId();
                        // Decoding the image from the network runs inside a task given to
                        // TaskScheduler, away from the UI thread.
                        ReaderNetTask task = new ReaderNetTask() {
                            @Override
                            public void run() {
                                super.run();
                                String picUrl = advList.get(0).getImageUrl();
                                // With an empty image URL, an IOException or an undecodable
                                // stream, the task returns early, the image stays as it was and
                                // the callback is not called.
                                if (TextUtils.isEmpty(picUrl)) {
                                    return;
                                }
                                Drawable adDrawable = null;
                                try (InputStream in = new URL(picUrl).openStream()) {
                                    adDrawable =
                                            Drawable.createFromStream(in,
                                                    "image.jpg");
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                if (adDrawable == null) {
                                    return;
                                }
                                // The drawable is copied into a final local so the UI runnable can
                                // capture it.
                                final Drawable finalAdDrawable = adDrawable;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Setting the image, making it visible, reporting success
                                        // and recording exposure stat "event_XF102" all happen
                                        // together on the UI thread.
                                        adImageView.setBackground(finalAdDrawable);
                                        adImageView.setVisibility(View.VISIBLE);
                                        callback.call(true);
                                        Map<String, String> data = new HashMap<>();
                                        data.put("aid", "" + adId);
                                        RdmServiceHelper.stat("event_XF102", data);
                                    }
                                });
                                // On the Oppo and Vivo channels the hint is set to GONE and gives
                                // up its layout space; on other channels it is only INVISIBLE and
                                // keeps its space.
                                if (ChannelChecker.isOppo()
                                        || ChannelChecker.isVivo()) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hintImageView.setVisibility(View.GONE);
                                        }
                                    });
                                } else {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hintImageView.setVisibility(View.INVISIBLE);
                                        }
                                    });
                                }
                            }
                        };
                        TaskScheduler.getInstance().addTask(task);
                    }

                    @Override
                    public void onFailure(String msg) {
                        // Posting on rootView runs the failure callback on the UI thread after 500
                        // ms.
                        rootView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                callback.call(false);
                            }
                        }, 500);
                    }
                });

    }

    public View getView() {
        return rootView;
    }

}
