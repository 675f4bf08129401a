package ads;

/**
 * 平台的应用下载代理，随应用下载广告列表一起交给调用方
 */
public interface AppDownloadProxy {
}
