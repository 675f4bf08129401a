package ads;

/**
 * 下载按钮处于“打开”状态时的点击监听
 */
public interface OpenAppClickListener {
}
