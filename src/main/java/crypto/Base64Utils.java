package crypto;

import android.util.Base64;

/**
 * Base64辅助工具类
 * 
 * 变化表
 * 
 *           | Base64      |URL Safe Base64
 * 字符集    |A-Za-z0-9+/= |A-Za-z0-9-_=
 * 当遇到：  |+或/         |- 或 _
 * 输出为：  |%2B或%2F     |直接输出
 * 
 *
 */
public class Base64Utils
{

  public static byte[] decodeBase64(String content)
  {
    // DEFAULT output breaks lines every 76 characters and ends with a newline. DEFAULT decoding
    // accepts both.
    return Base64.decode(content, Base64.DEFAULT);
  }

  /**
   * Base64 编码
   */
  public static String encodeBase64(byte[] content)
  {
    return Base64.encodeToString(content, Base64.DEFAULT);
  }

  /**
   * 如果是用在文件名中，为了安全考虑，需要替换掉/ (转为_)和+(转为-)
   */
  public static String encodeUrlSafeBase64(byte[] data) throws Exception
  {
    // Output keeps '=' padding, because NO_PADDING is not set; NO_WRAP keeps it on a single line.
    return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
  }
}
