/*
 * Encrypts bytes with an RSA public key given as Base64 X.509 text, in a single doFinal call.
 */
package crypto;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密（PKCS#1 填充）。
 */
public class RsaCipher {

    /**
     * 用 Base64 表示的 X.509 公钥加密 data。
     */
    public static byte[] encrypt(byte[] data, String base64PublicKey) throws Exception {
        byte[] keyBytes = Base64Utils.decodeBase64(base64PublicKey);
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        // PKCS#1 v1.5 padding takes 11 bytes, so data may be at most the key length minus 11
        // bytes, e.g. 245 for a 2048-bit key; longer input throws.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(data);
    }
}
