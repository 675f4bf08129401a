/*
 * Turns one page of a column-list response into SingleBookItem rows, giving each row the
 * response's action id and the create time of the bean before it. lastCreateTime is static and
 * carries over between calls, so the first row of a later page gets the last value stored while
 * parsing the previous page. A request with pagestamp 1 resets it to 0.
 */
package app.audiobook;

import app.bookstore.base.BaseDataItem;
import com.qq.reader.audiobook.home.bean.AudioColumnListRequestBean;
import com.qq.reader.audiobook.home.bean.AudioColumnListResponseBean;
import com.qq.reader.audiobook.home.bean.DataItemBookBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 整页数据解析类
 */
public class AudioColumnParser {
    /**
     * 记录上一个item的添加时间
     */
    public static long lastCreateTime = 0L;

    public static List<BaseDataItem> parseColumnItems(AudioColumnListRequestBean requestBean, AudioColumnListResponseBean audioColumnListResponseBean) {
        List<BaseDataItem> items = new ArrayList<>();
        List<DataItemBookBean> dataItemBeanList = audioColumnListResponseBean.getDataItemBeanList();
        // A response with no list yields an empty result and leaves lastCreateTime unchanged.
        if (dataItemBeanList == null) {
            return items;
        }
        //首页
        if (requestBean.pagestamp == 1) {
            lastCreateTime = 0L;
        }
        try {
            for (int i = 0; i < dataItemBeanList.size(); i++) {
                DataItemBookBean dataItemBookBean = dataItemBeanList.get(i);
                if (dataItemBookBean != null) {
                    // Example: for beans A, B and C, A gets the carried value, B gets A's time and
                    // C gets B's time. A null predecessor leaves the value as it was, and a null
                    // bean gets no row.
                    if (i != 0 && dataItemBeanList.get(i - 1) != null) {
                        lastCreateTime = dataItemBeanList.get(i - 1).getCreateTime();
                    }

                    SingleBookItem holder = new SingleBookItem(audioColumnListResponseBean.getActionId(), lastCreateTime);
                    holder.setData(dataItemBookBean);
                    holder.setPageKey(requestBean.mPageId);
                    holder.setPageInfo(requestBean.mStatPageInfo);
                    items.add(holder);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

}
