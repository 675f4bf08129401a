package app.counter;

/**
 * An unsynchronized int; setCount accepts any value, including negatives.
 */
public class Counter {

    public int count;

    /**
     * 获取当前计数
     *
     * @return 当前计数的值
     */
    public int getCount() {
        return count;
    }

    /**
     * 重置计数
     */
    public void reset() {
        // 将计数重置为0
        count = 0;
    }

    /**
     * 设置计数
     *
     * @param newCount 新的计数值
     */
    public void setCount(int newCount) {
        // 将count设置为传入的新值
        count = newCount;
    }

}
