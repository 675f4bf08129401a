/*
 * Encrypts a string with AES/CBC/PKCS5Padding and returns the ciphertext as uppercase hex.
 * generateKeyMap supplies 16 random bytes each for the "dkey" and "iv" entries that encryptToHex
 * takes as key and IV.
 */
package crypto;

import android.text.TextUtils;

import java.security.SecureRandom;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
	public final static String DEFAULT_NAME = "a";

	/**
	 * 加密为hex字符串
	 * 
	 * @param data
	 *            待加密的数据
	 * @param ekeyData
	 *            用于加密
	 * @param iv
	 *            用于加密数据的向量
	 * @return 返回加密后的HEX表示的字符串
	 * @throws Exception
	 */
	public static String encryptToHex(String data, byte[] ekeyData,
			byte[] iv) throws Exception {
		// Empty text, or a null or empty key or IV, returns null instead of throwing.
		if (TextUtils.isEmpty(data))
			// 按空处理
			return null;
		if (HexUtils.isEmpty(ekeyData) || HexUtils.isEmpty(iv))
			return null;

		// getBytes uses the platform default charset. With padding, a 5-byte string fills one
		// 16-byte block, giving 32 hex characters.
		byte[] rawData = data.getBytes();

		byte[] encryptedData = aesEncrypt(ekeyData, rawData, iv);

		String hexData = HexUtils.toHexString(encryptedData);
		return hexData;
	}

	/**
	 * 使用AES加密原始字符串.
	 * 
	 * @param keyBytes
	 *            用于加密的KEY
	 * @param srcBytes
	 *            原始字节数组
	 * @param ivBytes
	 *            初始化向量
	 * @return 返回经过加密后的字节数组
	 */
	public static byte[] aesEncrypt(byte[] keyBytes, byte[] srcBytes,
			byte[] ivBytes)
			throws Exception {

		// 将原始字节数组转换为SecretKeySpec
		SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");

		// Cipher完成加密或解密工作类
		// CBC 需要IV
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		IvParameterSpec iv = new IvParameterSpec(ivBytes);
		// 加密初始化，第二个参数为使用加密还是解密，和加解密的算法对象KEY
		cipher.init(Cipher.ENCRYPT_MODE, key, iv);
		// 获得加密内容的字节数组
		byte[] cipherBytes = cipher.doFinal(srcBytes);

		return cipherBytes;
	}

	public static byte[] randomBytes() {
		SecureRandom random = new SecureRandom();
		// Sixteen bytes matches the AES-128 key size and the 16-byte block that CBC needs as its
		// IV.
		return random.generateSeed(16);
	}

	/**
	 * 随机生成一组用于加密的key
	 * 
	 * @return 包含dkey和iv
	 */
	public static HashMap<String,byte[]> generateKeyMap() {
		byte[] dkey = randomBytes();
		byte[] iv = randomBytes();

		HashMap<String, byte[]> map = new HashMap<String, byte[]>();
		map.put("dkey", dkey);
		map.put("iv", iv);
		return map;
	}
}
