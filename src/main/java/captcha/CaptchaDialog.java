/*
 * Shows a modal dialog that loads a captcha page into a WebView, takes the typed answer and logs
 * in again through LoginManager with the stored appId, appKey and tempId. The constructor stores
 * its arguments and then calls initViews, which binds the layout and wires the touch, submit and
 * cancel handlers. Results go back through ywLoginCallback. The dismiss override tears down and
 * nulls the WebView when the dialog closes. Cancelling, by button or by the system cancel path,
 * reports -20009 to the callback before closing.
 */
package captcha;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.ixlefen.ywlogin.R;

import org.json.JSONObject;

import app.dialog2.AbstractDialogHelper;
import app.dialog2.DefaultCallback;

import app.login2.CaptchaHandler;
import app.login2.LoginManager;
import app.login2.YwLoginCallback;

public class CaptchaDialog extends Dialog
{
    public String captchaUrl;
    public YwLoginCallback ywLoginCallback;
    public String tempId;
    /**
     * Set to 1 by the constructor; only the value 2 changes behaviour, making the touch and submit
     * handlers call getCaptchaHandler first.
     */
    public int captchaStatus;
    public TextView btnSubmit;
    public TextView btnCancel;
    public EditText etCaptcha;
    public WebView wvCaptcha;
    public String appId;
    public String appKey;

    public CaptchaDialog(Context context, String appId, String appKey, String tempId, String captchaUrl, YwLoginCallback ywLoginCallback)
    {
        super(context, R.style.b);
        captchaStatus = 1; // 初始状态为 1
        this.tempId = tempId;
        this.ywLoginCallback = ywLoginCallback;
        this.captchaUrl = captchaUrl;
        this.appId = appId;
        this.appKey = appKey;
        // Runs after every field is assigned because the queued page load and the click handlers
        // read captchaUrl, appId, appKey and tempId.
        initViews(); // 初始化界面
    }

    /**
     * 验证码处理器，当前未设置，始终为 null
     */
    private CaptchaHandler getCaptchaHandler()
    {
        return null;
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void initViews()
    {
        // 让这个弹窗显示时自动弹起软键盘
        if (getWindow() != null)
        {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        setCanceledOnTouchOutside(false); // 不允许点击空白地方关闭
        setContentView(R.layout.b); // 绑定 Xml 对应的布局

        // 获取界面上的各个对象绑定到成员变量里
        etCaptcha = findViewById(R.id.e);
        // Focusing the input pairs with the visible soft-input mode set above, so the keyboard
        // opens on the answer field.
        etCaptcha.requestFocus();
        btnSubmit = findViewById(R.id.j);
        btnCancel = findViewById(R.id.c);
        wvCaptcha = findViewById(R.id.h);
        // 投递到视图的消息队列中加载验证码url
        wvCaptcha.post(new Runnable()
        {
            @Override
            public void run()
            {
                wvCaptcha.loadUrl(captchaUrl); // 加载验证码url
            }
        });
        // Runs synchronously, so these interfaces are removed before the queued load above
        // executes.
        removeJsInterfaces(wvCaptcha); // 移除系统自带的JavaScript接口
        // Each finger lift on the captcha reloads captchaUrl, so tapping the image fetches a new
        // one.
        wvCaptcha.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                // 获取事件的类型
                int action = event.getAction();
                // 根据事件的类型执行不同的操作
                if (action == MotionEvent.ACTION_UP)
                {
                    // 抬起事件
                    if (captchaStatus == 2)
                    {
                        // 状态为 2 时获取验证码处理器
                        getCaptchaHandler();
                    }
                    wvCaptcha.loadUrl(captchaUrl); // 加载验证码的url
                }
                // 返回 false，表示不消费事件也意味着点击事件还会继续传递，内部的UI组件仍然会接受到事件。
                return false;
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The text is not trimmed, so input of only spaces passes the empty check and is
                // sent as the answer.
                final String captcha = etCaptcha.getText().toString(); // 获取验证码输入框内的文字
                if (TextUtils.isEmpty(captcha))
                {
                    // 输入框为空提示用户输入验证码
                    Toast.makeText(getContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // 输入框不为空，开始发起请求再次登录
                    if (captchaStatus == 2)
                    {
                        // 状态为 2 时获取验证码处理器
                        getCaptchaHandler();
                    }

                    // 使用验证码登录
                    if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey))
                    {
                        // 提示用户登录失败
                        if (ywLoginCallback != null)
                        {
                            // Without both credentials no request is made; the callback gets
                            // -20011 and the dialog stays open.
                            ywLoginCallback.onError(-20011,"不支持的图片验证码登录方式");
                        }
                    }
                    else
                    {
                        // The dialog closes only in onLoginToken or onSuccess; onError just shows
                        // the message, so the user can type another answer and submit again.
                        LoginManager.getInstance().loginWithCaptcha(getContext(), appId, appKey, tempId, captcha, new DefaultCallback()
                        {
                            // A helper callback receives the token through dispatchLoginToken
                            // together with appId and appKey; any other non-null callback gets
                            // onLoginToken directly, so at most one of the two is called.
                            @Override
                            public void onLoginToken(String token, String userInfo)
                            {
                                // 表示用户已经登录成功
                                if (ywLoginCallback instanceof AbstractDialogHelper)
                                {
                                    // 把用户登录成功的消息告知各个更新监听
                                    ((AbstractDialogHelper) ywLoginCallback).dispatchLoginToken(appId,
                                            appKey, token, userInfo);
                                }
                                else if (ywLoginCallback != null)
                                {
                                    ywLoginCallback.onLoginToken(token, userInfo);
                                }

                                // 关闭当前登录界面
                                CaptchaDialog.this.dismiss();
                            }

                            @Override
                            public void onError(int errorCode, String msg)
                            {
                                // 提示用户登录失败
                                Toast.makeText(CaptchaDialog.this.getContext(), msg, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(@NonNull JSONObject object)
                            {
                                if (ywLoginCallback != null)
                                {
                                    // Forwards the JSON result unchanged, then closes the dialog
                                    // as the token path does.
                                    ywLoginCallback.onSuccess(object);
                                }
                                CaptchaDialog.this.dismiss(); // 关闭当前登录界面
                            }
                        });
                    }
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (ywLoginCallback != null)
                {
                    // Sends the same code and message as cancel(); it then calls dismiss rather
                    // than cancel, so the callback is notified only once.
                    ywLoginCallback.onError(-20009, getContext().getString(R.string.d));
                }

                // 关闭当前登录界面
                dismiss();
            }
        });
    }

    /**
     * 移除WebView中不必要的JavaScript接口。
     *
     * @param webView 要移除JavaScript接口的WebView对象。
     */
    public final void removeJsInterfaces(WebView webView)
    {
        // 移除名为"searchBoxJavaBridge_"的JavaScript接口，该接口与搜索框关联。
        webView.removeJavascriptInterface("searchBoxJavaBridge_");

        // 移除名为"accessibility"的JavaScript接口，该接口与辅助功能有关。
        webView.removeJavascriptInterface("accessibility");

        // 移除名为"accessibilityTraversal"的JavaScript接口，该接口与辅助功能的遍历有关。
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    @Override
    public void cancel()
    {
        // Reached through the system cancel path such as the back key, since touches outside do
        // not close the dialog; the error is reported before super.cancel closes it.
        if (ywLoginCallback != null)
        {
            ywLoginCallback.onError(-20009, getContext().getString(R.string.d));
        }
        super.cancel();
    }

    @Override
    public void dismiss()
    {
        // The window closes first; the WebView is then cleared, destroyed and set to null, so a
        // second dismiss skips this block.
        super.dismiss();
        if (wvCaptcha != null)
        {
            wvCaptcha.clearCache(true);
            wvCaptcha.clearHistory();
            wvCaptcha.removeAllViews();
            wvCaptcha.destroy();
            wvCaptcha = null;
        }
    }

}
