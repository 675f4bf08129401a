package app.callback2;

/**
 * 表单登录请求的监听（登录渠道可不提供）。
 */
public interface LoginRequestListener {
}
