package signing;

import com.oplus.pay.opensdk.statistic.helper.LogHelper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * This class helps produce hex digests of strings.
 */
public final class HexDigest { 
	
	/**
	 * Helper function to produce a hex digest of a given string in utf8.
	 * @param algorithm The MessageDigest algorithm name, e.g. "MD5".
	 * @param in The string to be hashed.
	 * @return The hash in lowercase hex, or "" on failure.
	 */
	public static String hexDigest(String algorithm, String in) {
		try {
			MessageDigest md5 = MessageDigest.getInstance(algorithm);
			byte[] hash = md5.digest(in.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder(in.length() * 2);
			for (byte b : hash) {
				int i = (b & 0xFF);
				if (i < 0x10)
					sb.append('0');
				sb.append(Integer.toString(i, 16));
			}

			return sb.toString();
		} catch (Exception e) {
			LogHelper.error(e.getMessage());
			return "";
		}
	}
	
	/**
	 * @param in The String to be MD5 hashed.
	 * @return The MD5 hash in hex.
	 */
	public static String md5Hex(String in) {
		return HexDigest.hexDigest("MD5", in);
	}
	
}
