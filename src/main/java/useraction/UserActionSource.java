package useraction;

/**
 * 获取数据统计信息
 */
public interface UserActionSource {

    /**
     * 自定义配置userID
     *
     * @return userID
     */
    public String getUserId();

    /**
     * 自定义配置Qimei
     *
     * @return Qimei
     */
    public String getQIMEI();

}
