/*
 * Hashes UTF-8 text to lowercase hex: sign uses MD5, and hex takes any MessageDigest algorithm
 * name, which CryptoUtil calls with SHA-256.
 */
package initialized;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 登录 SDK 请求的签名：对 "imei|qimei|秒" 取 MD5（十六进制）。
 */
public class SignUtil {

    public static String sign(String text) {
        return hex("MD5", text);
    }

    static String hex(String algorithm, String text) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes positive, and %02x pads to two digits, so
                // 0x0a becomes "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
