/*
 * Encrypts and decrypts strings with AES, using keys assembled in code from literal fragments and
 * carrying ciphertext as hexadecimal text. Each method builds its key from a reversed literal, a
 * buildKeyPart result and a suffix, then runs a JCE Cipher for "AES" with the provider's default
 * mode and padding. decryptAes, decryptAesAlt2 and encryptAesToHex build the key the same way, so
 * their output and input match; decryptAesAlt uses other fragments. Every method catches all
 * exceptions and returns an empty string.
 */
package app.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

public class AesCrypto {
    public static String decryptAes(String content) {
        // The key bytes come from getBytes with the platform default charset. AES accepts only 16,
        // 24 or 32 bytes; any other length makes init throw, and "" is returned.
        SecretKeySpec key = new SecretKeySpec((new StringBuilder("f*2q").reverse().toString() + buildKeyPart("15$92@3dr") + "978/").getBytes(), "AES");
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            // Input must be hex text of even length; an odd length or a non-hex character makes
            // decodeHex throw.
            return new String(cipher.doFinal(Hex.decodeHex(content.toCharArray())));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String decryptAesAlt(String content) {
        // The key is built from different fragments, so this decrypts only data produced under
        // that other key.
        SecretKeySpec key = new SecretKeySpec((new StringBuilder("23/9").reverse().toString() + buildKeyPart("5*2d1fr$q") + "d@87").getBytes(), "AES");
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Hex.decodeHex(content.toCharArray())));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String decryptAesAlt2(String content) {
        SecretKeySpec key = new SecretKeySpec((new StringBuilder("f*2q").reverse().toString() + buildKeyPart("15$92@3dr") + "978/").getBytes(), "AES");
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Hex.decodeHex(content.toCharArray())));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String encryptAesToHex(String content) {
        SecretKeySpec key = new SecretKeySpec((new StringBuilder("f*2q").reverse().toString() + buildKeyPart("15$92@3dr") + "978/").getBytes(), "AES");
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // The plaintext is encoded as UTF-8 before encryption, and the cipher bytes are
            // returned as lowercase hex.
            return new String(Hex.encodeHex(cipher.doFinal(content.getBytes("UTF-8"))));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    // characters 4..8 followed by the first three characters reversed
    public static String buildKeyPart(String derivedCode) {
        // Inputs shorter than nine characters give an empty part, and characters after index 8 are
        // ignored.
        if (derivedCode.length() < 9) {
            return "";
        }
        return derivedCode.substring(4, 9) + new StringBuilder(derivedCode.substring(0, 3)).reverse().toString();
    }
}
