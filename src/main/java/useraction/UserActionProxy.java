/*
 * Forwards user ID and QIMEI lookups to the UserActionSource installed by init. getInstance throws
 * IllegalArgumentException until init has run, and each init call replaces the instance.
 */
package useraction;

/**
 * 封装UserActionSource; 使用者应该尽早调用
 * {@link #init(UserActionSource)}方法
 */
public class UserActionProxy implements UserActionSource {
    public static volatile UserActionProxy instance;

    /**
     * Public and non-final, so replacing it redirects all later lookups.
     */
    public UserActionSource source;

    public UserActionProxy(UserActionSource source) {
        this.source = source;
    }

    /**
     * 获取实例
     *
     * @return 实例
     */
    public static UserActionProxy getInstance() {
        if (instance == null) {
            throw new IllegalArgumentException("u must be call YWUserActionProxy.init() first");
        }
        return instance;
    }

    /**
     * 初始化操作
     *
     * @param source source
     */
    public static synchronized void init(UserActionSource source) {
        instance = new UserActionProxy(source);
    }

    @Override
    public String getUserId() {
        return source.getUserId();
    }

    @Override
    public String getQIMEI() {
        return source.getQIMEI();
    }
}
