/*
 * Shows a fixed-width dialog that asks SmsCodeManager to send an SMS code to the stored phone
 * number and then verifies the code the user types. A Timer thread posts a tick every second to
 * mHandle, which counts the resend label down from 120 and makes resending clickable again when it
 * runs out. mHandle also restores the submit button after a failed verification. requestSmsCode
 * starts the countdown and requests a code, submitCode verifies it and hands the listener to the
 * manager, and cancel or dismiss stop the timer.
 */
package sms;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.ixlefen.ywlogin.R;
import com.ixlefen.ywlogin.mta.YWLoginMtaUtil;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import app.dialog2.DefaultCallback;

import config.ConfigHolder;

import app.login2.YwLoginCallback;

import sms.SmsCodeManager;

import verify.CancelListener;

public class SmsCodeDialog extends Dialog
{

    public String phone;
    public String hint;

    public ImageView ivCancel;
    public TextView btnSubmit;
    public EditText etCode;
    public TextView textView;
    public TextView tvReSend;
    public YwLoginCallback listener;

    public WeakReference<Context> mContext;
    /**
     * 显示屏幕密度
     */
    public float scale;
    /**
     * 计时器
     */
    public Timer mSmsCountDown;
    /**
     * 下一次重新发送的倒计时
     */
    public int count = 120;
    /**
     * 倒计时消息标识
     */
    public int countDown = 10000;

    /**
     * Built in a field initializer without an explicit Looper, so it uses the looper of the thread
     * that constructs the dialog and all label and button changes run there, not on the Timer
     * thread. A message whose what equals countDown (10000) is a one-second tick; 10001 re-enables
     * submit after a failed verification.
     */
    public Handler mHandle = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            if (mContext == null || mContext.get() == null)
                return false;
            if (SmsCodeDialog.this.countDown == msg.what)
            {
                // Counts down to 1 on screen, padding values below 10 with a zero: count 9 shows
                // "09". On the tick after it reaches 1, the else branch resets it to 120, so a run
                // from 120 takes 120 ticks, about two minutes.
                if (count > 1)
                {
                    count--;
                    tvReSend.setText(mContext.get().getString(R.string.a).replace("%1$", count < 10 ? "0" + count : count + ""));
                }
                else
                {
                    // Resetting to 120 before stopping lets the next requestSmsCode start a new
                    // countdown.
                    count = 120;
                    tvReSend.setClickable(true);
                    tvReSend.setText(mContext.get().getString(R.string.b));
                    tvReSend.setTextColor(mContext.get().getResources().getColor(R.color.a));
                    stopCountDown();
                }
            }
            else if (10001 == msg.what)
            {
                // Undoes the disabled state and waiting text that submitCode set before verifying.
                btnSubmit.setText(mContext.get().getString(R.string.f));
                btnSubmit.setClickable(true);
            }
            return false;
        }
    });

    public SmsCodeDialog(Context context, int theme, String phone, String hint)
    {
        super(context, theme);
        this.phone = phone;
        this.hint = hint;
        // Held weakly, so the context can be collected while the dialog still exists; the handler
        // and the methods below then return early.
        mContext = new WeakReference<>(context);
        initViews();
    }

    public void setListener(YwLoginCallback listener)
    {
        this.listener = listener;
    }

    public void initViews()
    {
        // If the context is already gone, nothing is bound and every view field stays null.
        if (mContext == null || mContext.get() == null)
            return;
        setContentView(R.layout.c);
        ivCancel = findViewById(R.id.f);
        btnSubmit = findViewById(R.id.l);
        tvReSend = findViewById(R.id.k);
        etCode = findViewById(R.id.d);
        textView = findViewById(R.id.m);
        textView.setText(hint);

        // Optional colours from the UI config override the submit button's look; Color.parseColor
        // throws IllegalArgumentException for a string it cannot parse.
        if (ConfigHolder.getUiConfig() != null)
        {
            Object bg = ConfigHolder.getUiConfig().get("submitBtnBgColor");
            Object text = ConfigHolder.getUiConfig().get("submitBtnTextColor");
            if (bg != null)
            {
                btnSubmit.setBackgroundColor(Color.parseColor(bg.toString()));
            }

            if (text != null)
            {
                btnSubmit.setTextColor(Color.parseColor(text.toString()));
            }
        }

        btnSubmit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                /**发起短信验证码请求*/
                submitCode();
            }
        });

        tvReSend.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // 重新发送验证码
                requestSmsCode();
            }
        });

        ivCancel.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                // The analytics event is sent only for a password-login start; the dialog is
                // dismissed, which also stops the countdown, before the listener gets 14002.
                if (YWLoginMtaUtil.startType == YWLoginMtaUtil.StartType.PWD_LOGIN)
                    YWLoginMtaUtil.reportEvent("yw_login_action_smsCode", "4", "示例账号登录- 触发短信验证码校验,用户取消验证");
                dismiss();
                if (listener != null)
                {
                    listener.onError(14002, "取消验证");
                }
            }
        });

        // 设置弹窗宽度
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = getWindow().getWindowManager();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        scale = metrics.density;
        // 280 density-independent pixels converted to pixels: at density 3.0 this gives 840.
        int width = (int) (280 * scale);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = width;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    @Override
    public void cancel()
    {
        // super.cancel leads to dismiss, which stops the timer again; a second Timer.cancel has no
        // further effect.
        super.cancel();
        stopCountDown();
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
        // Stopping here covers each close path, including a successful verification, so no further
        // ticks are scheduled once the dialog closes.
        stopCountDown();
    }

    /**
     * 停止计时器
     */
    public void stopCountDown()
    {
        // Only cancels the Timer; count keeps its current value, and because a cancelled Timer
        // cannot be reused, startCountDown creates a new one each time.
        if (mSmsCountDown != null)
            mSmsCountDown.cancel();
    }

    /**
     * 发起短信验证码校验请求
     */
    public void submitCode()
    {
        if (mContext == null || mContext.get() == null)
            return;
        // Whitespace-only input counts as empty; the trimmed text is what gets verified.
        if (etCode.getText().toString().trim().length() <= 0)
        {
            // 验证码为空
            Toast.makeText(mContext.get(), mContext.get().getString(R.string.e), Toast.LENGTH_SHORT).show();
            return;
        }

        // 设置界面禁用
        btnSubmit.setClickable(false);
        // Submit stays disabled until verification fails and message 10001 restores it; on success
        // the dialog is dismissed instead.
        btnSubmit.setText(mContext.get().getString(R.string.g));

        // 发起短信验证码校验请求
        SmsCodeManager.getInstance().verifySmsCode(phone, etCode.getText().toString().trim(), listener, new CancelListener()
        {
            @Override
            public void onVerifyFailed()
            {
                if (YWLoginMtaUtil.startType == YWLoginMtaUtil.StartType.PWD_LOGIN)
                    YWLoginMtaUtil.reportTimedEvent("yw_login_action_smsCode", "3", 10001L, "账号登录触发风控后进行验证码登录，失败");
                // Goes through mHandle so the button is restored on the handler's thread,
                // whichever thread reports the failure.
                mHandle.sendEmptyMessage(10001);
            }

            @Override
            public void onVerifySuccess(String tk, String ui)
            {
                if (YWLoginMtaUtil.startType == YWLoginMtaUtil.StartType.PWD_LOGIN)
                    YWLoginMtaUtil.reportEvent("yw_login_action_smsCode", "2", "账号登录触发风控后进行验证码登录，成功");
                SmsCodeDialog.this.dismiss();
            }
        });
    }

    /**
     * 开始倒计时
     */
    public void startCountDown()
    {
        if (mContext == null || mContext.get() == null)
            return;
        // Shows 120 at once; the first tick arrives 1000 ms later and shows 119.
        tvReSend.setText(mContext.get().getString(R.string.a).replace("%1$", "120"));
        tvReSend.setClickable(false);
        tvReSend.setTextColor(mContext.get().getResources().getColor(R.color.b));
        // Stored in mSmsCountDown so stopCountDown can cancel it; ticks repeat every 1000 ms after
        // an initial 1000 ms delay.
        mSmsCountDown = new Timer();
        mSmsCountDown.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                mHandle.sendEmptyMessage(countDown);
            }
        }, 1000, 1000);
    }

    /**
     * 请求短信验证码
     */
    public final void requestSmsCode()
    {
        // 未在倒计时中时开始倒计时，并禁用重新发送
        if (count == 120)
        {
            // While a countdown runs, count is below 120, so no second timer starts; the code
            // request below is sent either way.
            startCountDown();
            tvReSend.setClickable(false);
        }
        // 用户点击获取验证码
        if (YWLoginMtaUtil.startType == YWLoginMtaUtil.StartType.PWD_LOGIN)
            YWLoginMtaUtil.reportEvent("yw_login_action_get_smsCode", "1", "示例账号登录- 触发短信验证码校验,用户点击获取验证码触发");
        // 短信验证码请求
        SmsCodeManager.getInstance().sendSmsCode(phone, new DefaultCallback()
        {
            @Override
            public void onError(int errorCode, String msg)
            {
                // Adds only the analytics report to the default handling; the countdown keeps
                // running and this override shows no message of its own.
                super.onError(errorCode, msg);
                // 获取验证码失败
                if (YWLoginMtaUtil.startType == YWLoginMtaUtil.StartType.PWD_LOGIN)
                    YWLoginMtaUtil.reportTimedEvent("yw_login_action_get_smsCode", "3", errorCode, "示例账号登录- 触发短信验证码校验,用户点击获取验证码失败");
            }

            @Override
            public void onSuccess(@NonNull JSONObject data)
            {
                // 获取验证码成功
                if (YWLoginMtaUtil.startType == YWLoginMtaUtil.StartType.PWD_LOGIN)
                    YWLoginMtaUtil.reportEvent("yw_login_action_get_smsCode", "2", "示例账号登录- 触发短信验证码校验,用户点击获取验证码成功");
            }
        });
    }

}
