/*
 * Byte-array helpers that return new arrays instead of sharing their inputs and accept null:
 * concat and cloneBytes pass null through, and copyOfRange clamps its bounds.
 */
package crypto;

/**
 * 字节数组相关的辅助工具类
 * 
 */
public class ByteArrayUtils
{
  public static final byte[] EMPTY = new byte[0];
  /**
   * 连接字节数据为新数组
   * 
   * @param first
   *          第一个数组
   * @param rest
   *          后面的数组
   * @return 新的字节数组
   */
  public static byte[] concat(byte[] first, byte... rest)
  {
    // If one side is null the other is cloned, so both null gives null.
    if (null == first) return cloneBytes(rest);
    if (null == rest) return cloneBytes(first);

    byte[] bytes = new byte[first.length + rest.length];
    System.arraycopy(first, 0, bytes, 0, first.length);
    System.arraycopy(rest, 0, bytes, first.length, rest.length);
    return bytes;
  }

  /**
   * 获取数组的一部分
   * 
   * @param bytes
   *          整个数组
   * @param s
   *          开始
   * @param e
   *          结束
   * @return 返回一段新的数组
   */
  public static byte[] copyOfRange(byte[] bytes, int s, int e)
  {
    if (bytes == null) return null;

    // With length 4, s=-2 and e=9 become 0 and 4, so all 4 bytes are copied; when s is at or past
    // e the shared EMPTY is returned.
    s = s >=0 ? s :0;
    e = e > bytes.length ? bytes.length: e;
    int cot = e - s;
    
    if(cot <= 0) return EMPTY;
    
    byte[] newBytes = new byte[cot];
    System.arraycopy(bytes, s, newBytes, 0, newBytes.length);
    return newBytes;
  }

  public static byte[] cloneBytes(byte[] src)
  {
    if (null == src) return null;
    return src.clone();
  }
}
