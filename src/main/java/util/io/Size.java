package util.io;

/**
 * 尺寸类，用于表示宽度和高度
 */
public class Size {
    public final int width;
    public final int height;

    /**
     * 构造函数
     * @param w 宽度
     * @param h 高度
     */
    public Size(int w, int h) {
        this.width = w;
        this.height = h;
    }

    /**
     * 构造函数，支持旋转角度
     * @param w 原始宽度
     * @param h 原始高度
     * @param rotation 旋转角度
     */
    public Size(int w, int h, int rotation) {
        // Any rotation that is not a multiple of 180 swaps the sides, including negative values
        // and odd angles such as 45. Example: (1920, 1080, 90) gives 1080x1920.
        if (rotation % 180 == 0) {
            // 不旋转或旋转180度，保持原始尺寸
            this.width = w;
            this.height = h;
        } else {
            // 旋转90度或270度，交换宽高
            this.width = h;
            this.height = w;
        }
    }

    /**
     * 获取高度
     * @return 高度值
     */
    public int getHeight() {
        return this.height;
    }

    /**
     * 获取宽度
     * @return 宽度值
     */
    public int getWidth() {
        return this.width;
    }

    /**
     * 按比例缩放尺寸
     * @param uniformScale 缩放比例
     * @return 缩放后的新尺寸对象
     */
    public Size scale(float uniformScale) {
        // Truncates toward zero, e.g. 101 * 0.5 gives 50.
        return new Size((int)(this.width * uniformScale), (int)(this.height * uniformScale));
    }

    @Override
    public String toString() {
        return new StringBuilder(9).append(this.width).append("x").append(this.height).toString();
    }
}
