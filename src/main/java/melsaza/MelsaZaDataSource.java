package melsaza;

import com.qq.reader.common.bean.BookMelsaZaBean;

/**
 * @describe 数据层，主要负责数据的获取
 */
public interface MelsaZaDataSource {
    /**
     * 获取月包VIP数据
     */
    void loadMelsaZa(DataCallback<BookMelsaZaBean> dataCallback);
}
