/*
 * Shows one app-install ad as a list card with a single action button whose label and click
 * behaviour follow a status code: download, open, obtain reward or already obtained. A click on
 * the download label goes through a login check and then reports the ad click outward. saveRecord
 * and getRewardTickets send server requests whose callbacks only post message codes to mHandler,
 * and handleMessage then updates mStatus, redraws the button and passes result bundles to the
 * card's event listener. mStatus and mPkgName are shared by all these paths and survive rebinding,
 * so attachView redraws the button from whatever state was last stored.
 */
package com.qq.reader.module.bookstore.advdata;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.readertask.protocol.ObtainAdvRewardTask;
import com.qq.reader.common.readertask.protocol.SaveAppAdvRecordTask;
import com.qq.reader.common.utils.AdUtil;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.ServiceLocator;
import com.tencent.mars.xlog.Log;
import com.tencent.util.WeakReferenceHandler;

import app.login.IntTask;

import java.text.SimpleDateFormat;
import java.util.Date;

import ads.NativeAd;

import org.json.JSONException;
import org.json.JSONObject;

import app.config7.ReaderConfig;
import app.ui.toast.ReaderToast;

public class ListAppAdvCard extends BaseCard implements Handler.Callback {
    public static final String TAG = "ListAppAdvCard";
    /**
     * Button states; any other value of mStatus, including the initial -1, is drawn as the
     * download state by changeBtnText.
     */
    public static final int STATUS_OPEN = 0;
    public static final int STATUS_OBTAIN = 1;
    public static final int STATUS_ALREADY_OBTAIN = 2;
    public static final int STATUS_DOWNLOAD = 3;
    private int mCount = 0;
    private NativeAd mItemData = null;
    /**
     * Package name of the advertised app, used to check installation and sent with reward
     * requests; set by saveRecord, setButtonText or, once, from an OppoAdvData.
     */
    private String mPkgName = "";
    private int mStatus = -1;
    private TextView ticketNumTv;
    /**
     * Reward ticket count shown next to the button; -1 keeps the badge hidden.
     */
    private int ticketNums = -1;
    /**
     * Receives the message codes posted by network callbacks; it is built with this card as its
     * callback, so those codes reach handleMessage.
     */
    private WeakReferenceHandler mHandler;
    private boolean isShow = false;

    public int getCount() {
        return mCount;
    }

    public void setCount(int mCount) {
        this.mCount = mCount;
    }

    public void setmItemData(NativeAd mItemData) {
        this.mItemData = mItemData;
    }

    public void setTicketNums(int ticketNums) {
        this.ticketNums = ticketNums;
    }

    @Override
    public void attachView() {
        getPosition();

        ConstraintLayout parent = (ConstraintLayout) ViewUtils.findViewCached(getRootView(), R.id.q3);
        TextView mTvAppName = (TextView) ViewUtils.findViewCached(getRootView(), R.id.e5);
        TextView mTvAppDesc = (TextView) ViewUtils.findViewCached(getRootView(), R.id.H4);
        TextView mBtnDown = (TextView) ViewUtils.findViewCached(getRootView(), R.id.q2);
        ImageView mIvImg = (ImageView) ViewUtils.findViewCached(getRootView(), R.id.Ia);
        ticketNumTv = (TextView) ViewUtils.findViewCached(getRootView(), R.id.Ug);
        // mItemData must have been set with setmItemData before the view is attached.
        mTvAppName.setText(mItemData.getTitle());
        mTvAppDesc.setText(mItemData.getDesc());
        // Status and package name are only read from the ad itself when it is an OppoAdvData
        // without icon files, and only on the first attach. Otherwise they keep what
        // setButtonText, saveRecord or handleMessage stored.
        if (mItemData.getIconFiles() != null && mItemData.getIconFiles().size() > 0) {
            ImageLoader2.loadImage(mIvImg, mItemData.getIconFiles().get(0).getUrl());
        } else if (mItemData instanceof OppoAdvData) {
            ImageLoader2.loadImage(mIvImg, ((OppoAdvData) mItemData).appImageUrl);
            if (!isShow) {
                mStatus = ((OppoAdvData) mItemData).appStatus;
                mPkgName = ((OppoAdvData) mItemData).getAppPkgName();
            }
        }

        if (!isShow) {
            isShow = true;
            // Reported only on the first attach, even if the card is bound again later.
            mItemData.onAdShow(parent);
        }
        // Redraws the button from the stored state, so a card attached again keeps its open,
        // obtain or obtained label.
        changeBtnText(mStatus, mItemData);
    }

    public ListAppAdvCard(String cardRootName) {
        super(cardRootName);
        mDataState = 1001;
        mHandler = new WeakReferenceHandler(this);
    }

    @Override
    public int getResLayoutId() {
        return R.layout.p6;
    }

    @Override
    public boolean parseData(JSONObject json) throws Exception {
        return true;
    }

    /**
     * Formats the given epoch milliseconds as four-digit year, month and day joined by dots, in
     * the device's default time zone; used as the time of a reward snapshot.
     */
    private String getCurrentDate(long mills) {
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
        return dateFormat.format(new Date(mills));
    }

    /**
     * Applies the results posted to mHandler: each code sets mStatus, redraws the button and, for
     * reward codes, tells the event listener. It returns false in every case.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Install record saved: the app may now be opened, so the button switches to the open
            // state for the ad carried in msg.obj.
            case 200117:
                //成功
                mStatus = STATUS_OPEN;
                changeBtnText(mStatus, (NativeAd) msg.obj);
                break;
            // Install record not saved: back to the download state, with the server message or a
            // network error text from save_info shown as a toast when present.
            case 200118:
                //失败
                mStatus = STATUS_DOWNLOAD;
                changeBtnText(STATUS_DOWNLOAD, (NativeAd) msg.obj);
                Bundle saveData = msg.getData();
                String info = saveData.getString("save_info");
                if (!TextUtils.isEmpty(info)) {
                    ReaderToast.makeCharText(BaseApplication.getInstance(), info, Toast.LENGTH_SHORT).show();
                }
                break;

            case 200115:
                //书券领取成功
                mStatus = STATUS_ALREADY_OBTAIN;
                // msg.obj is null for this code, which is fine because the obtained state does not
                // use the ad.
                changeBtnText(STATUS_ALREADY_OBTAIN, null);
                // Reuses the bundle built by getRewardTickets, so the listener gets expireDays,
                // coinsNum, getTicketNum and lastGeTTime along with the keys added here.
                Bundle bundle = msg.getData();
                bundle.putBoolean("showRewardDialog", true);
                bundle.putString("rewardPkgName", mPkgName);
                Log.d(TAG, "MESSAGE_OBTAIN_ADV_REWARD_SUCCESS  mItemData != null " + (mItemData != null));
                try {
                    if (mItemData != null) {
                        String appName = "";
                        String appImageurl = "";
                        String appDesc = "";
                        // An OppoAdvData supplies its own app fields; any other ad falls back to
                        // title, first icon URL and description.
                        if (mItemData instanceof OppoAdvData) {
                            appName = ((OppoAdvData) mItemData).appName;
                            appImageurl = ((OppoAdvData) mItemData).appImageUrl;
                            appDesc = ((OppoAdvData) mItemData).appDesc;
                        } else {
                            appName = mItemData.getTitle();
                            // With no icon files this get throws; the catch below then leaves
                            // oppoAdvData out of the bundle while the rest is still sent.
                            appImageurl = (mItemData.getIconFiles().get(0).getUrl());
                            appDesc = mItemData.getDesc();
                        }

                        // Snapshot of the obtained app, marked as already obtained and stamped
                        // with today's date from getCurrentDate.
                        OppoAdvData data = new OppoAdvData();
                        data.appName = appName;
                        data.appImageUrl = appImageurl;
                        data.appDesc = appDesc;
                        data.appPkgName = mPkgName;
                        data.appStatus = STATUS_ALREADY_OBTAIN;
                        data.appTime = getCurrentDate(System.currentTimeMillis());

                        bundle.putSerializable("oppoAdvData", data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // function_type marks the event for the listener: 1 is sent for reward success, 2
                // for reward failure and 3 for an ad click.
                bundle.putInt("function_type", 1);
                getEvnetListener().doFunction(bundle);

                break;
            case 200116:
                //书券领取失败
                int errCode = msg.arg1;
                Bundle failBundle = new Bundle();
                // -103 and other server codes arrive from getRewardTickets, -999 is posted by the
                // obtain click when the app is missing, and -10000 on a connection error. -103
                // becomes already obtained and -999 only asks for removal, leaving the button as
                // is. Any other code, -10000 included, returns to the obtain state so the user can
                // retry.
                if (errCode == -103) {
                    failBundle.putBoolean("delItemData", true);
                    //已经领取过，弄成已领取
                    mStatus = STATUS_ALREADY_OBTAIN;
                    changeBtnText(STATUS_ALREADY_OBTAIN, null);
                } else if (errCode == -999) {
                    //既不是下载，也不是领过，那么应该在数据上让它消失
                    failBundle.putBoolean("delItemData", true);
                } else {
                    //其他原因
                    mStatus = STATUS_OBTAIN;
                    changeBtnText(STATUS_OBTAIN, null);
                }
                failBundle.putInt("function_type", 2);
                String pkgName = mPkgName;
                // The package name reported to the listener prefers the OppoAdvData's own
                // appPkgName over mPkgName.
                if (mItemData instanceof OppoAdvData) {
                    pkgName = ((OppoAdvData) mItemData).appPkgName;
                }
                failBundle.putString("rewardPkgName", pkgName);
                getEvnetListener().doFunction(failBundle);
                String errInfo = (String) msg.obj;
                if (!TextUtils.isEmpty(errInfo)) {
                    ReaderToast.makeCharText(BaseApplication.getInstance(), errInfo, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Stores pkgName at once, then sends the install record. The reply is posted as 200117 on
     * success or as 200118 with a save_info text otherwise, carrying data so the button can be
     * redrawn for that ad.
     */
    public void saveRecord(String pkgName, long installTime, int installState, final NativeAd data) {
        mPkgName = pkgName;
        SaveAppAdvRecordTask task = new SaveAppAdvRecordTask(pkgName, installTime, installState, new NetTaskListener() {
            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception exception) {
                Log.e(TAG, "onConnectionError   " + exception.getMessage());
                if (mHandler != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("save_info", "网络异常，请稍后再试");
                    Message msg = Message.obtain();
                    msg.what = 200118;
                    msg.obj = data;
                    msg.setData(bundle);
                    ListAppAdvCard.this.mHandler.sendMessage(msg);
                }
                exception.printStackTrace();
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String postJson, long dataSize) {
                try {
                    JSONObject json = new JSONObject(postJson);
                    // optInt gives 0 when code is absent, so such a reply counts as success.
                    int code = json.optInt("code");
                    String message = json.optString("message");
                    Log.d(TAG, "onConnectionRecieveData   code = " + code);
                    if (code == 0) {
                        if (ListAppAdvCard.this.mHandler != null) {
                            Message msg = Message.obtain();
                            msg.what = 200117;
                            msg.obj = data;
                            ListAppAdvCard.this.mHandler.sendMessage(msg);
                        }
                    } else {
                        Log.e(TAG, "onConnectionRecieveData   code=" + code + "   msg = " + message);
                        if (mHandler != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("save_info", message);
                            Message msg = Message.obtain();
                            msg.what = 200118;
                            msg.obj = data;
                            msg.setData(bundle);
                            ListAppAdvCard.this.mHandler.sendMessage(msg);
                        }
                    }

                } catch (JSONException e) {
                    // A reply that is not JSON posts no message, so the button stays as it was.
                    e.printStackTrace();
                }

            }
        });
        TaskScheduler.getInstance().addTask(task);
    }

    /**
     * Clicks the ad at once when logged in. Otherwise it registers a login follow-up task that
     * clicks only when the login result is 1, then starts login. Nothing happens when no activity
     * is available.
     */
    private void checkLoginAndDownload(final NativeAd data, final View view) {
        LoginService loginService = (LoginService)
                ServiceLocator.getService(LoginService.class);
        if (loginService.isLogin()) {
            clickAdv(data, view);
        } else {
            IntTask task = new IntTask() {
                @Override
                public void doTask(int result) {
                    if (result == 1) {
                        clickAdv(data, view);
                    }
                }
            };
            ReaderBaseActivity activity = (ReaderBaseActivity) getEvnetListener().getFromActivity();
            if (activity != null) {
                activity.setLoginNextTask(task);
                activity.startLogin();
            }
        }
    }

    /**
     * Reports the click to the ad object, then sends function_type 3 with the card position and ad
     * title to the event listener.
     */
    private void clickAdv(NativeAd data, View view) {
        data.onAdClick(view);

        Bundle bundle = new Bundle();

        bundle.putInt("advPosition", getPosition());
        bundle.putString("advTitle", data.getTitle());
        bundle.putInt("function_type", 3);
        getEvnetListener().doFunction(bundle);
    }

    /**
     * Sets the action button's label, background, enabled state and click listener for downState,
     * then updates the ticket badge. Each enabled state replaces the previous click listener,
     * while the obtained state only disables the button.
     */
    private void changeBtnText(int downState, final NativeAd data) {
        TextView tx = (TextView) ViewUtils.findViewCached(getRootView(), R.id.q2);
        if (downState == STATUS_OPEN) {

            RdmServiceHelper.stat("event_XA062", null);
            tx.setText(getResourceString(R.string.O4));
            tx.setBackgroundResource(R.drawable.r);
            tx.setEnabled(true);
            tx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RdmServiceHelper.stat("event_XA063", null);
                    //判断有无安装
                    if (AdUtil.isAppExist(BaseApplication.Companion.getInstance(), mPkgName)) {
                        //已安装，点击打开
                        if (data != null) {
                            // While the obtain count stored in ReaderConfig is below 5 the app is
                            // launched directly; from 5 on, the tap is reported as an ad click
                            // instead.
                            if(ReaderConfig.getAdvOppoObtainNum() < 5){
                                data.launchApp();
                            }else{
                                data.onAdClick(v);
                            }
                        }
                    } else {
                        //未安装，点击下载
                        if (data != null) {
                            // The app is missing, so the card falls back to the download state for
                            // the same ad and shows a toast.
                            mStatus = STATUS_DOWNLOAD;
                            changeBtnText(mStatus, data);
                        }
                        ReaderToast.makeCharText(BaseApplication.getInstance(), getResourceString(R.string.L4), Toast.LENGTH_SHORT).show();

                    }
                }
            });

        } else if (downState == STATUS_OBTAIN) {
            //下载完成，领券
            RdmServiceHelper.stat("event_XA064", null);
            tx.setText(getResourceString(R.string.N4));
            tx.setBackgroundResource(R.drawable.r);
            tx.setEnabled(true);
            tx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RdmServiceHelper.stat("event_XA065", null);
                    //需要验证包名是否存在，如果不存在，那么不可领取
                    if (AdUtil.isAppExist(BaseApplication.Companion.getInstance(), mPkgName)) {
                        // The label changes while the request runs; the final state is set by
                        // handleMessage from the reply.
                        tx.setText(getResourceString(R.string.Q4));
                        getRewardTickets(mPkgName);
                    } else {
                        // Routed through the handler as error -999 so handleMessage asks the
                        // listener to remove the item and shows the text as a toast.
                        if (mHandler != null) {
                            Message msg = Message.obtain();
                            msg.what = 200116;
                            msg.arg1 = -999;
                            msg.obj = getResourceString(R.string.L4);
                            ListAppAdvCard.this.mHandler.sendMessage(msg);
                        }
                    }

                }
            });

        } else if (downState == STATUS_ALREADY_OBTAIN) {
            tx.setText(getResourceString(R.string.P4));
            tx.setBackgroundResource(R.drawable.r);
            // Disabled rather than cleared, so a listener left from an earlier state cannot fire.
            tx.setEnabled(false);
        } else {
            //未下载状态 ,默认状态
            RdmServiceHelper.stat("event_XA060", null);
            // Default for STATUS_DOWNLOAD, the initial -1 and any other value.
            tx.setText(getResourceString(R.string.K4));
            tx.setEnabled(true);
            tx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RdmServiceHelper.stat("event_XA061", null);
                    checkLoginAndDownload(data, v);
                }
            });
        }

        setTicketShowOrNot(downState);
    }

    /**
     * Entry point for callers that know the install state: stores status and package name so later
     * attaches and clicks use them, then redraws.
     */
    public void setButtonText(int downState, NativeAd mData, String pkgName) {
        mStatus = downState;
        mPkgName = pkgName;
        Log.d(TAG, "setButtonText");
        changeBtnText(downState, mData);
    }

    /**
     * Shows the ticket badge only while a count is set and the reward is not yet obtained; for
     * example, ticketNums 5 in the obtain state shows "书券+5".
     */
    private void setTicketShowOrNot(int downState) {
        if (ticketNumTv == null) {
            return;
        }
        if (downState != STATUS_ALREADY_OBTAIN && ticketNums != -1) {
            ticketNumTv.setVisibility(View.VISIBLE);
            ticketNumTv.setText("书券+" + ticketNums);
        } else {
            ticketNumTv.setVisibility(View.GONE);
        }
    }

    /**
     * 获取奖励
     */

    private void getRewardTickets(String pkgName) {
        // Requests the reward for pkgName. Success posts 200115 with the reward fields in its data
        // bundle, a server error posts 200116 with the server code and message, and a connection
        // error posts 200116 with -10000.
        ObtainAdvRewardTask task = new ObtainAdvRewardTask(pkgName, new NetTaskListener() {
            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception exception) {
                if (mHandler != null) {
                    Message msg = Message.obtain();
                    msg.what = 200116;
                    msg.arg1 = -10000;
                    msg.obj = getResourceString(R.string.M4);
                    ListAppAdvCard.this.mHandler.sendMessage(msg);
                }
                Log.e(TAG, "onConnectionError   " + exception.getMessage());

                exception.printStackTrace();

            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String postJson, long dataSize) {
                try {
                    JSONObject json = new JSONObject(postJson);
                    int code = json.optInt("code");
                    String message = json.optString("message");

                    if (code == 0) {
                        if (mHandler != null) {
                            int expireDays = 0;
                            int coinsNum = 0;
                            long lastGeTTime = 0;
                            int getTicketNum = 0;
                            // Without a body, every reward field stays 0.
                            if (json.has("body")) {
                                // A body that is not an object makes optJSONObject return null;
                                // the resulting exception is caught below and no message is sent.
                                JSONObject body = json.optJSONObject("body");
                                expireDays = body.optInt("expireDays");
                                coinsNum = body.optInt("coinsNum");
                                getTicketNum = body.optInt("getTicketNum", 0);
                                lastGeTTime = body.optLong("lastGeTTime");
                            }

                            Bundle bundle = new Bundle();
                            bundle.putInt("expireDays", expireDays);
                            bundle.putInt("coinsNum", coinsNum);
                            bundle.putInt("getTicketNum", getTicketNum);
                            bundle.putLong("lastGeTTime", lastGeTTime);
                            Message msg = Message.obtain();
                            msg.what = 200115;
                            msg.setData(bundle);
                            ListAppAdvCard.this.mHandler.sendMessage(msg);


                        }
                    } else {
                        if (mHandler != null) {
                            Message msg = Message.obtain();
                            msg.what = 200116;
                            msg.arg1 = code;
                            msg.obj = message;
                            ListAppAdvCard.this.mHandler.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        TaskScheduler.getInstance().addTask(task);
    }

}
