package ads;

/**
 * 平台的应用下载管理
 */
public interface AdStrategyHolder {

    /**
     * 下载按钮的状态监听
     */
    interface Marker {
    }
}
