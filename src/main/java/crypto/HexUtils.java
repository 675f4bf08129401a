/*
 * Converts bytes to uppercase hex, two characters per byte, and treats a null or zero-length array
 * as empty.
 */
package crypto;

/**
 * HEX帮助类
 * 
 * 
 */
public class HexUtils {

  /**
   * 追加字节到字符缓冲器中
   * 
   * @param appendable
   *          目标缓冲器
   * @param value
   *          字节序列
   */
  public static void appendHexByte(final StringBuffer appendable, final byte value) {
    // The mask removes sign extension, so byte -1 (0xFF) yields "F" then "F".
    appendable.append("0123456789ABCDEF".charAt(value >> 4 & 0xf));
    appendable.append("0123456789ABCDEF".charAt(value & 0xf));
  }

  /**
   * 转换字节数组为HEX值的字符串形式
   * 
   * @param bytes
   *          字节数组
   * @return HEX值的字符串
   */
  public static String toHexString(final byte[] bytes) {
    // A null array yields "" rather than null.
    if (bytes == null) {
      return "";
    }

    final StringBuffer buf = new StringBuffer(2 * bytes.length);
    for (int i = 0; i < bytes.length; i++) {
      appendHexByte(buf, bytes[i]);
    }
    return buf.toString();
  }

  public static boolean isEmpty(byte[] data) {
    if(null == data ) return true;
    
    if(data.length == 0) return true;
    return false;
  }
}
