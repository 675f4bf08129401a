/*
 * Encrypts a parameter value with a generated key and IV, then protects that key material with
 * RSA. encryptParam puts the hex cipher text in second and the RSA form of the key and IV in
 * first. An empty input or missing key bytes leave both halves of the pair unset.
 */
package app.renvarex;

import android.text.TextUtils;

import com.tencent.mars.xlog.Log;

import crypto.Base64Utils;
import crypto.CryptoUtils;
import crypto.HexUtils;
import crypto.RsaCipher;
import crypto.RsaKeys;
import crypto.StringPair;

import java.io.UnsupportedEncodingException;

public class ParamEncryptHelper {
    public static StringPair encryptParam(String originValue) {
        StringPair pair = new StringPair();
        if (TextUtils.isEmpty(originValue)){
            return pair;
        }
        // Key and IV come from separate generateKeyMap calls, and both must be non-empty for
        // either half of the pair to be set.
        byte[] keydata = (byte[]) CryptoUtils.generateKeyMap().get("dkey");
        byte[] ivdata = (byte[]) CryptoUtils.generateKeyMap().get("iv");
        if (!HexUtils.isEmpty(keydata) && !HexUtils.isEmpty(ivdata)) {
            try {
                // If this step throws, second stays unset, but first is still filled below.
                String encryptValue = CryptoUtils.encryptToHex(originValue, keydata, ivdata);
                pair.setSecond(encryptValue);
                Log.d("ParamEncryptHelper","AES encryptValue = "+pair.getSecond());
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("ParamEncryptHelper","AES Exception = "+e.toString());
            }

            if (!HexUtils.isEmpty(keydata) && !HexUtils.isEmpty(ivdata)) {
                // Key and IV are sent as hex joined by an underscore; hex never contains that
                // character, so the two parts split cleanly at it.
                String keyVal = HexUtils.toHexString(keydata) +"_"+HexUtils.toHexString(ivdata);
                String keyVal2 = rsaEncrypt(keyVal);
                pair.setFirst(keyVal2);
            }
        }
        return pair;
    }


    /**
     * Returns null for empty input or when RSA encryption fails. Otherwise it returns the URL-safe
     * Base64 of the RSA cipher text of the UTF-8 bytes.
     */
    public static String rsaEncrypt(String context){
        if (TextUtils.isEmpty(context))return null;
        byte[] data = new byte[0];
        try {
            data = context.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] resultBytes ;
        String outStr = null;
        try {
            resultBytes = RsaCipher.encrypt(data, RsaKeys.publicKey);
            outStr = Base64Utils.encodeUrlSafeBase64(resultBytes);
            Log.d(CryptoUtils.DEFAULT_NAME, "RSA 加密后的数据为=====" + outStr);
        } catch (Exception e) {
            Log.d(CryptoUtils.DEFAULT_NAME, "encrypt e = " + e.toString());
            e.printStackTrace();
        }
        return outStr;
    }
}
