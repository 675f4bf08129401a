/*
 * Derives decode sizes for bitmaps. It works out how much to subsample a source for a target size
 * and view scale type, what float scale to apply afterwards, and a minimum subsample that keeps an
 * image within the OpenGL texture limit. Extra down-sampling of oversized sources is driven by a
 * remotely configured SampleConfig, which is loaded on first use and then held in a static field.
 * computeInSampleSize also depends on screen metrics.
 */
package app.image.util;

import android.content.Context;
import android.opengl.GLES10;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.config.ConfigManager;
import com.qq.reader.core.imageloader.core.assist.ViewScaleType;
import com.tencent.mars.xlog.Log;

import imageaware.ImageTarget;

import org.json.JSONObject;

import util.io.Size;

/**
 * 辅助生成图片尺寸信息的类
 */
public final class ImageSizeUtils {
    // Maximum acceptable size of image for OpenGL processing.
    public static final Size maxBitmapSize;

    static {
        // Reads the GL texture limit once at class load; taking the larger of it and 2048 means a
        // zero or small reported value still gives a 2048 by 2048 limit.
        int[] maxTextureSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
        int maxSize = Math.max(maxTextureSize[0], 2048);
        maxBitmapSize = new Size(maxSize, maxSize);
    }

    /**
     * Null until isSampleEnabled first runs; getSampleRatio does not load it and uses 1.5 while it
     * is null.
     */
    public static SampleConfig sampleConfig = null;

    public static float getSampleRatio() {
        // The threshold is a percentage with a floor of 1.5: a threshold of 200 gives 2.0, while
        // 120, 0 or a missing config give 1.5.
        float ratio = sampleConfig != null ? (float) sampleConfig.getThreshold() / 100.0f : 0.0f;
        return ratio < 1.5f ? 1.5f : ratio;
    }

    public static boolean isSampleEnabled() {
        if (null == sampleConfig) {
            // loadSampleConfig never returns null, so after the first call this field stays set
            // and the config is not reloaded.
            sampleConfig = loadSampleConfig();
        }
        return SampleConfig.isEnabled(sampleConfig);
    }

    public static int adjustForOversize(int srcWidth, int targetWidth, int srcHeight, int targetHeight, int init_size) {
        if (ImageSizeUtils.isSampleEnabled()) {
            float cRatio = getSampleRatio();
            Log.d("AdManager.display", "checkThreshold " + cRatio);
            // Doubles the sample size once if either source side exceeds the target side times the
            // ratio; with ratio 1.5, a 500x400 source against a 300x300 target doubles because 500
            // > 450.
            if (srcWidth > targetWidth * cRatio || srcHeight > targetHeight * cRatio) {
                init_size *= 2;
                Log.d("AdManager.display", "checkThreshold overBitmap true srcWidth=" + srcWidth + ",srcHeight = " + srcHeight + ",targetWidth " + targetWidth + ",targetHeight=" + targetHeight);
            }
        }
        return init_size;
    }

    /**
     * 计算采样率，即 Options 中的 inSampleSize 参数
     *
     * @param srcSize    源图片尺寸
     * @param targetSize 目标图片尺寸（经 ViewScaleType 处理后的尺寸）
     * @return 采样率
     */
    public static int computeInSampleSize(Size srcSize, Size targetSize, ViewScaleType viewScaleType, boolean powerOfTwoScaling) {
        // Both target sides are divisors below, so they must be non-zero; the width and height
        // ratios truncate, so 1000/300 gives 3.
        int srcWidth = srcSize.getWidth();
        int srcHeight = srcSize.getHeight();
        int targetWidth = targetSize.getWidth();
        int targetHeight = targetSize.getHeight();

        int scale, widthScale, heightScale;
        // 计算宽高缩放倍数
        widthScale = srcWidth / targetWidth;
        heightScale = srcHeight / targetHeight;
        switch (viewScaleType) {
            case FIT_INSIDE:
                // Halves the source while either halved side still reaches the target. For
                // 1000x800 into 300x300 it halves once to 500x400 (scale 2) and stops, since
                // 250x200 falls below the target on both sides. The halved size, not the original,
                // then goes to adjustForOversize, which gives 4 here when sampling is on.
                if (powerOfTwoScaling) {
                    // 向上取最近的 2 的整数次幂作为倍数
                    scale = 1;
                    while (true) {
                        int nextWidth = srcWidth / 2;
                        int nextHeight = srcHeight / 2;
                        //java中“/”表示的是除号，但是如果是整数常量，或整型变量是没有余数的
                        if (nextWidth < targetWidth && nextHeight < targetHeight) {
                            break;
                        }
                        srcWidth = nextWidth;
                        srcHeight = nextHeight;
                        scale *= 2;
                    }
                    scale = adjustForOversize(srcWidth, targetWidth, srcHeight, targetHeight, scale);
                } else {
                    scale = Math.max(widthScale, heightScale);
                }
                break;
            case CROP:
                // Stops as soon as either halved side would drop below the target, so both sides
                // stay at or above it: 1000x500 into 300x300 stops at once with scale 1, because
                // 250 < 300.
                if (powerOfTwoScaling) {
                    // 向下去最近的 2 的整数次幂作为倍数
                    scale = 1;
                    while (true) {
                        int nextWidth = srcWidth / 2;
                        int nextHeight = srcHeight / 2;
                        if (nextWidth < targetWidth || nextHeight < targetHeight) {
                            break;
                        }
                        srcWidth = nextWidth;
                        srcHeight = nextHeight;
                        scale *= 2;
                    }
                    scale = adjustForOversize(srcWidth, targetWidth, srcHeight, targetHeight, scale);
                } else {
                    // Smallest truncated ratio: 1000x500 into 300x300 gives min(3, 1) = 1.
                    scale = Math.min(widthScale, heightScale);
                }
                break;
            default:
                scale = 1;
        }
        // Only the non-power-of-two branches can yield 0, when the source is smaller than the
        // target; the power-of-two branches start at 1 and only double. An unbounded target (both
        // sides Integer.MAX_VALUE), with sampling on and an original source larger than the
        // screen, gets 2; every other such case gets 1.
        scale = (scale < 1) ? (isSampleEnabled() && targetWidth == Integer.MAX_VALUE && targetHeight == Integer.MAX_VALUE && (srcSize.getWidth() > getScreenWidth() || srcSize.getHeight() > getScreenHeight()) ? 2 : 1) : scale;
        return scale;
    }

    /**
     * 计算缩放倍数
     *
     * @param powerOfTwoScaling 是否固定缩放倍数为 2 的倍数
     */
    public static float computeScale(Size srcSize, Size targetSize, ViewScaleType viewScaleType, boolean powerOfTwoScaling) {
        int srcWidth = srcSize.getWidth();
        int srcHeight = srcSize.getHeight();
        int targetWidth = targetSize.getWidth();
        int targetHeight = targetSize.getHeight();

        float scale;
        // 计算宽高缩放倍数
        float widthScale = (float) srcWidth / targetWidth;
        float heightScale = (float) srcHeight / targetHeight;
        // Recomputes one target side to match the source aspect ratio: FIT_INSIDE keeps the side
        // with the larger ratio, CROP the smaller. For a 1000x500 source into 200x200 with
        // FIT_INSIDE, the ratios are 5 and 2.5, so the height becomes 100 and the scale 0.2.
        if ((viewScaleType == ViewScaleType.FIT_INSIDE && widthScale >= heightScale)
                || (viewScaleType == ViewScaleType.CROP && widthScale < heightScale)) {
            targetHeight = (int) (srcHeight / widthScale);
        } else {
            targetWidth = (int) (srcWidth / heightScale);
        }

        // Without power-of-two scaling the result is below 1 only when both fitted sides are
        // smaller than the source, and 1 otherwise, so it never enlarges; with it, a size that
        // differs on both sides gives the width ratio, which can exceed 1.
        if ((!powerOfTwoScaling && targetWidth < srcWidth && targetHeight < srcHeight)
                || (powerOfTwoScaling && targetWidth != srcWidth && targetHeight != srcHeight)) {
            scale = targetWidth / (float) srcWidth;
        } else {
            scale = 1;
        }
        return scale;
    }

    /**
     * 计算最大的采样率，主要是针对大图的情况进行加载
     *
     * @param imageSize 图片尺寸
     * @return 缩放倍数
     */
    public static int computeMaxSampleSize(Size imageSize) {
        int width = imageSize.getWidth();
        int height = imageSize.getHeight();
        int maxWidth = maxBitmapSize.getWidth();
        int maxHeight = maxBitmapSize.getHeight();

        // Rounds each ratio up: at the 2048 floor, a 5000x3000 image gives ceil(2.44) = 3 and
        // ceil(1.46) = 2, so the result is 3.
        int widthScale = (int) Math.ceil((float) width / maxWidth);
        int heightScale = (int) Math.ceil((float) height / maxHeight);

        return Math.max(widthScale, heightScale);
    }

    /**
     * 根据图片控件和默认尺寸获取图片解码、加载到内存使用的尺寸
     *
     * @param imageTarget         图片控件
     * @param defaultImageSize    默认尺寸，用于获取不到控件尺寸时使用
     * @return 图片解码、加载到内存使用的尺寸
     */
    public static Size getTargetSize(ImageTarget imageTarget, Size defaultImageSize) {
        int width = imageTarget.getWidth();
        // Each side falls back to the default on its own when the view reports zero or a negative
        // value.
        if (width <= 0) {
            width = defaultImageSize.getWidth();
        }
        int height = imageTarget.getHeight();
        if (height <= 0) {
            height = defaultImageSize.getHeight();
        }
        return new Size(width, height);
    }

    public static SampleConfig loadSampleConfig() {
        SampleConfig config = new SampleConfig();
        try {
            // The config value is JSON with enable and threshold fields; an empty value keeps the
            // defaults, disabled and threshold 0. A parse failure is logged, and the config comes
            // back with whatever fields were set before the failure.
            String key_glide_image_low_memory_json = ConfigManager.getInstance().getString("key_ad_image_low_memory_sample", "");
            if (TextUtils.isEmpty(key_glide_image_low_memory_json)) {
                return config;
            }
            JSONObject jsonObject = new JSONObject(key_glide_image_low_memory_json);
            config.setEnabled(jsonObject.getBoolean("enable"));
            config.setThreshold(jsonObject.getInt("threshold"));
        } catch (Exception e) {
            Log.printErrStackTrace("ImageSizeUtils", e, null, null);
        }
        return config;
    }

    public static int getScreenHeight() {
        try {
            Display defaultDisplay = ((WindowManager) BaseApplication.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            defaultDisplay.getRealMetrics(displayMetrics);
            return displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the height is treated as unbounded, so the height comparison in
            // computeInSampleSize cannot trigger.
            return Integer.MAX_VALUE;
        }
    }

    public static int getScreenWidth() {
        try {
            Display defaultDisplay = ((WindowManager) BaseApplication.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            defaultDisplay.getMetrics(metrics);
            return metrics.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
            return Integer.MAX_VALUE;
        }
    }

    public static class SampleConfig {
        public boolean enabled;
        public int threshold;

        public int getThreshold() {
            return threshold;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setThreshold(int threshold) {
            this.threshold = threshold;
        }

        public static boolean isEnabled(SampleConfig sampleConfig) {
            return sampleConfig.enabled;
        }
    }
}
