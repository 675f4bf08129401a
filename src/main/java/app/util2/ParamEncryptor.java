/*
 * Builds an EncryptKVBean for request parameters. The raw string is encrypted with a key and an IV
 * taken from CryptoUtils.generateKeyMap. That key pair is then hex-encoded, joined by "_",
 * RSA-encrypted with RsaKeys.publicKey and Base64-encoded. The bean carries both results, as
 * encryptValue and encryptKey.
 */
package app.util2;

import android.text.TextUtils;
import android.util.Log;

import com.qq.reader.entity.EncryptKVBean;

import java.nio.charset.StandardCharsets;

import crypto.Base64Utils;
import crypto.CryptoUtils;
import crypto.HexUtils;
import crypto.RsaCipher;
import crypto.RsaKeys;

public class ParamEncryptor {

    public static EncryptKVBean encryptParams(final String rawData) {
        final EncryptKVBean bean = new EncryptKVBean();
        // Empty input, or an empty key or IV, returns a bean with neither field set.
        if (TextUtils.isEmpty((CharSequence)rawData)) {
            return bean;
        }
        final byte[] keyBytes1 = (byte[]) CryptoUtils.generateKeyMap().get("dkey");
        final byte[] keyBytes2 = (byte[]) CryptoUtils.generateKeyMap().get("iv");
        if (HexUtils.isEmpty(keyBytes1) || HexUtils.isEmpty(keyBytes2)) {
            return bean;
        }
        try {
            final String encryptValue = CryptoUtils.encryptToHex(rawData, keyBytes1, keyBytes2);
            bean.setEncryptValue(encryptValue);
            Log.d("ParamEncryptHelper", "AES encryptValue = " + bean.getEncryptValue());
        }
        catch (Exception ex) {
            ex.printStackTrace();
            Log.d("ParamEncryptHelper", "AES Exception = " + ex.toString());
        }
        if (!HexUtils.isEmpty(keyBytes1) && !HexUtils.isEmpty(keyBytes2)) {
            final String encryptKey = HexUtils.toHexString(keyBytes1) + "_" + HexUtils.toHexString(keyBytes2);
            bean.setEncryptKey(rsaEncrypt(encryptKey));
        }
        return bean;
    }

    /**
     * Returns null for empty input or when encryption throws.
     */
    public static String rsaEncrypt(final String plainText) {
        if (TextUtils.isEmpty((CharSequence)plainText)) {
            return null;
        }
        final byte[] plainBytes = plainText.getBytes(StandardCharsets.UTF_8);
        String cipherText = null;
        try {
            final byte[] encryptedData = RsaCipher.encrypt(plainBytes, RsaKeys.publicKey);
            cipherText = Base64Utils.encodeBase64(encryptedData);
            Log.d(CryptoUtils.DEFAULT_NAME, "RSA 加密后的数据为=====" + cipherText);
        }
        catch (Exception ex) {
            Log.d(CryptoUtils.DEFAULT_NAME, "encrypt e = " + ex.toString());
            ex.printStackTrace();
        }
        return cipherText;
    }
}
