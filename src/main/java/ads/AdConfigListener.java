package ads;

/**
 * 查询广告位配置是否已在数据库中的监听（结果只在后台任务里用）
 */
public interface AdConfigListener {
}
