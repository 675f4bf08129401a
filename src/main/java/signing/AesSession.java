package signing;

import android.text.TextUtils;

import com.oplus.pay.opensdk.statistic.helper.DigestHelper;
import com.oplus.pay.opensdk.statistic.helper.LogHelper;
import com.oplus.pay.opensdk.statistic.network.AesHelper;

import java.security.SecureRandom;

/**
 * Holds a random AES key and iv, the AES key encrypted with a given key,
 * and a session token.
 */
public class AesSession {
	public String aesKey;
	public String encryptedKey;
	public byte[] aesIv;
	public String sessionNonce;
	public String sessionToken;
	
	/**
	 * Constructor. Generates a random iv and AES key and encrypts the AES
	 * key with the given key.
	 */
	public AesSession(String okey) {		
		aesIv = randomBytes();
		sessionNonce = DigestHelper.encode(aesIv, 10);

		aesKey = DigestHelper.encode(randomBytes(), 10); 
		encryptedKey = KeyEncryptor.encrypt(aesKey, okey);
		sessionToken = null;
	}
	
	/**
	 * @param input Decrypts a given message using this instance's AES key
	 * and iv.
	 */
	public String decrypt(String input) {
		if (TextUtils.isEmpty(aesKey)) {
			LogHelper.error("decrypt fail aes is null");
			return null;
		}
		String rv = null;				
		try {
			rv = AesHelper.decrypt(input, aesKey, aesIv);
		} catch (Throwable e) {
			LogHelper.error(e.getMessage());
		}
		return rv;		
	}

	/**
	 * @param input Encrypts a given message using this instance's AES key
	 * and iv.
	 */
	public String encrypt(String input) {
		if (TextUtils.isEmpty(aesKey)) {
			LogHelper.error("encrypt fail aes is null");
			return null;
		}
		String rv = null;				
		try {
			rv = AesHelper.encrypt(input, aesKey, aesIv);
		} catch (Throwable e) {
			LogHelper.error(e.getMessage());
		}						
		return rv;
	}
	
	/**
	 * @return A 16-byte array of strong randomness.
	 */
	public final byte[] randomBytes() {
		byte[] bytes = new byte[16];
		new SecureRandom().nextBytes(bytes);				
		return bytes;
	}
	
	/**
	 * @return true if the key, iv, encrypted key and session token are all set.
	 */
	public boolean isReady() {
		return 	!TextUtils.isEmpty(aesKey)
				&& aesIv != null
				&& !TextUtils.isEmpty(encryptedKey)
				&& !TextUtils.isEmpty(sessionToken);
	}
}
