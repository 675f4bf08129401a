/*
 * Pauses playback through the TtsFacade singleton when a call rings or is answered. Once the line
 * is idle again it resumes, but only if playback was running when the call arrived. It also
 * registers a media button receiver. initHelper starts both and destroyHelper stops both;
 * TtsFacade calls them from initPlayer and release.
 */
package com.qq.reader.plugin.tts;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.qq.reader.core.BaseApplication;
import com.tencent.mars.xlog.Log;

import media.button.MediaButtonHelper;

public class TtsSysControlHelper {

    /**
     * 电话打入后 听书有种情况下应该继续播放，是在播放状态下有电话打入的时候，其他暂停状态下 都应该保持现状 不能自动播放
     */
    private boolean mResumeAfterCall = false;


    private MediaButtonHelper mMediaButtonHelper;


    /**
     * Ringing then answering pauses only once. By the off-hook change isPlaying is already false,
     * so the flag stays true, and the idle change resumes once and clears it. If the user paused
     * before the call, the flag stays false and nothing resumes automatically.
     */
    private final PhoneStateListener mPsir = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                // 电话挂断
                case TelephonyManager.CALL_STATE_IDLE:
                    if (mResumeAfterCall) {
                        TtsFacade.myFacade().callbackResume();
                        mResumeAfterCall = false;
                    }
                    break;
                // 响铃
                case TelephonyManager.CALL_STATE_RINGING:
                    if (TtsFacade.myFacade().isPlaying()) {
                        TtsFacade.myFacade().callbackPause();
                        mResumeAfterCall = true;
                    }
                    break;
                // 接听
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (TtsFacade.myFacade().isPlaying()) {
                        TtsFacade.myFacade().callbackPause();
                        mResumeAfterCall = true;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void registerMediaButton() {
        if (mMediaButtonHelper != null) {
            mMediaButtonHelper.registerReceiver();
        }
    }

    private void unregisterMediaButton() {
        if (mMediaButtonHelper != null) {
            mMediaButtonHelper.unregisterReceiver();
        }
    }

    public void initHelper() {
        try {
            // listen can throw, for example without phone-state permission. The failure is only
            // logged, and media button registration still runs.
            TelephonyManager telManager = (TelephonyManager) BaseApplication.Companion.getInstance()
                    .getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            telManager.listen(mPsir, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception ex) {
            Log.printErrStackTrace("TtsSysControlHelper", ex, null, null);
            Log.d("permission", ex.toString());
        }
        // A new MediaButtonHelper is built on every initHelper call, replacing any earlier one.
        initMediaButtonHelper();
        registerMediaButton();
    }

    private void initMediaButtonHelper() {
        mMediaButtonHelper = new MediaButtonHelper(BaseApplication.Companion.getInstance().getApplicationContext());
    }

    public void destroyHelper() {
        try {
            TelephonyManager telManager = (TelephonyManager) BaseApplication.Companion.getInstance()
                    .getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            // LISTEN_NONE with the same listener object stops call-state callbacks from reaching
            // the facade.
            telManager.listen(mPsir, PhoneStateListener.LISTEN_NONE);
        } catch (Exception ex) {
            Log.printErrStackTrace("TtsSysControlHelper", ex, null, null);
        }
        unregisterMediaButton();
    }
}
