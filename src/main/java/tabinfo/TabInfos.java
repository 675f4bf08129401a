package tabinfo;

/**
 * 主界面底部 tab 的配置；为 null 时按已保存的配置刷新。
 */
public class TabInfos {
}
