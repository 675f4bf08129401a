package app.image.util;

import java.util.Comparator;

import app.cache.LruByteArrayCache;

import util.io.Size;

/**
 * 内存缓存相关的工具类
 */
public final class ImageCacheUtils {
    /**
     * 新建内存缓存
     * @param memoryCacheSize 内存缓存大小
     * @return 内存缓存
     */
    public static LruByteArrayCache createMemoryCache(int memoryCacheSize){
        // 0 means default: a tenth of the maximum heap. For example, a 256 MB heap gives about
        // 25.6 MB.
        if (memoryCacheSize == 0) {
            memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 10);
        }
        return new LruByteArrayCache(memoryCacheSize);
    }

    /**
     * 构造图片在内存缓存里的 Key，格式为 imageUri_imageWidthximageHeight
     * @param imageUri 图片的 URI
     * @param targetImageSize 图片的尺寸
     * @return 图片在内存缓存里的 Key
     */
    public static String buildCacheKey(String imageUri, Size targetImageSize){
        // For example, "cover.png" at 200x100 gives "cover.png_200x100".
        return new StringBuilder(imageUri).append("_").append(targetImageSize.getWidth()).append("x").append(targetImageSize.getHeight()).toString();
    }

    /**
     * 内存缓存图片的 Key 的比较器
     * @return 内存缓存图片的 Key 的比较器
     */
    public static Comparator<String> sizeKeyComparator(){
        return new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    // Only the part before the last "_" is compared, so sizes of one image compare
                    // equal. A key must contain "_".
                    String lkey = lhs.substring(0, lhs.lastIndexOf("_"));
                    String rkey = rhs.substring(0, rhs.lastIndexOf("_"));
                    return lkey.compareTo(rkey);
                }
            };
    }
}
