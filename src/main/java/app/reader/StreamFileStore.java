package app.reader;

import java.io.File;
import java.io.InputStream;

/**
 * 抽象文件存储接口
 * 提供流文件的读取和保存功能
 */
public interface StreamFileStore {
    /**
     * 获取文件
     *
     * @param key 文件标识
     * @return 文件对象
     */
    File fileFor(String key);

    /**
     * 保存文件流
     *
     * @param key    文件标识
     * @param source 输入流
     */
    void save(String key, InputStream source);
}
