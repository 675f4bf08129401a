package storage;

import com.qq.reader.core.config.AppConstant;

/**
 * 本地存储目录。
 */
public class StoragePaths {

    /** 在线书章节缓存的根目录，每本书一个子目录（见 OnlineTagUtils） */
    public static final String onlineBookDir = AppConstant.ROOT_PATH + "bk/";
}
