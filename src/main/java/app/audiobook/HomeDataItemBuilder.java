/*
 * Maps each entry of a channel response to a concrete list item chosen by its category, type and
 * style. Combinations that match nothing are dropped. Each built item receives its bean plus the
 * page key and stat page info from the request, and the items keep the response order.
 */
package app.audiobook;

import com.qq.reader.audiobook.home.bean.WelriVanChannelResponseBean;
import com.qq.reader.audiobook.home.bean.DataItemBean;
import com.qq.reader.audiobook.home.dataitem.BaseDataItemBanner;
import com.qq.reader.module.bookstore.dataprovider.bean.BaseProviderRequestBean;
import com.tencent.mars.xlog.Log;

import app.bookstore.base.BaseDataItem;

import java.util.ArrayList;
import java.util.List;

public class HomeDataItemBuilder {

    public static List<BaseDataItem> buildItems(final BaseProviderRequestBean requestBean, final WelriVanChannelResponseBean responseBean) {
        List<BaseDataItem> dataList = new ArrayList<>();
        List<DataItemBean> dataItemList = responseBean.getDataItemBeanList();
        // A missing entry list yields an empty result rather than an exception.
        if (null == dataItemList) {
            return dataList;
        }


        // An exception anywhere ends the build. Items created before it are still returned.
        try {

            for (int i = 0; i < dataItemList.size(); i++) {
                DataItemBean dataItemBean = dataItemList.get(i);

                if (dataItemBean == null) {
                    continue;
                }
                int cat = dataItemBean.getCategory();
                int layoutType = dataItemBean.getType();
                int layoutStyle = dataItemBean.getStyle();
                BaseDataItem dataItem = null;
                // Category 0 always becomes a SingleEntryItem, whatever its type and style.
                // Category 1 needs style 1: type 1 gives three books, type 2 a non-compact book
                // list, and type 3 four books.
                switch (cat) {
                    case 0://单个入口
                        dataItem = new SingleEntryItem();

                        break;

                    case 1:
                        switch (layoutType) {
                            case 1:
                                if (layoutStyle == 1) {
                                    dataItem = new ThreeBooksItem();
                                }
                                break;
                            case 2:
                                if (layoutStyle == 1) {
                                    dataItem = new BookListItem();
                                }
                                break;
                            case 3:
                                if (layoutStyle == 1) {
                                    dataItem = new FourBooksItem();
                                }
                                break;

                            default:
                                break;
                        }
                        break;


                    // Category 2 works as follows. Type 1 picks a banner by style 1, 2 or 3. Type
                    // 2 with style 1 is the lantern grid. Type 3 with style 1 is the compact book
                    // list. Type 4 with style 1 or 2 is a WelriVanItem. The gift flag and item
                    // count for that item come from the whole response, not from the entry.
                    case 2:
                        switch (layoutType) {
                            case 1://banner
                                if (layoutStyle == 1) {
                                    dataItem = new BaseDataItemBanner();
                                } else if (layoutStyle == 2) {
                                    dataItem = new SecondStyleBannerItem();
                                } else if (layoutStyle == 3) {
                                    dataItem = new BookBannerItem();
                                }
                                break;
                            case 2://灯笼多图
                                if (layoutStyle == 1) {
                                    dataItem = new LanternGridItem();
                                }
                                break;
                            case 3:
                                switch (layoutStyle) {
                                    case 1:
                                        dataItem = new BookListItem(true);
                                        break;
                                }
                                break;
                            case 4:
                                if (layoutStyle == 1 || layoutStyle == 2) {
                                    dataItem = new WelriVanItem(responseBean.getIsGift(), responseBean.getItemCount());

                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    // Only categories outside 0 to 2 are logged. An unmatched type or style inside
                    // categories 1 and 2 leaves dataItem null silently; for example, category 1,
                    // type 2, style 2 is simply skipped.
                    default:
                        Log.e("HomeDataItemBuilder", "builder: 没有成功匹配到对应的DataItem: " + cat + "-" + layoutType + "-" + layoutStyle);
                        break;
                }

                if (dataItem != null) {

                    dataItem.setData(dataItemBean);


                    dataItem.setPageKey(requestBean.mPageId);
                    dataItem.setPageInfo(requestBean.mStatPageInfo);
                    dataList.add(dataItem);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        return dataList;
    }

}
