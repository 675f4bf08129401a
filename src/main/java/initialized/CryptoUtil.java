package initialized;


/**
 * 登录 SDK 发送密码前的处理：密码不以明文发送，发送其 SHA-256 摘要（十六进制）。
 */
public class CryptoUtil {

    public static String encrypt(String password) {
        return SignUtil.hex("SHA-256", password == null ? "" : password);
    }
}
