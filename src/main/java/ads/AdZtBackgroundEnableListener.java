package ads;

/**
 * 查询中台广告背景开关的监听（结果只在后台任务里用）
 */
public interface AdZtBackgroundEnableListener {
}
