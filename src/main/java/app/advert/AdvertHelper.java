/*
 * Maps ad position and type strings to the integer keys that CommonConfig stores red-dot flags
 * under. It also wraps AdvertisementHandle's list loads so that each load reports one AdvItem, or
 * a failure message, to an AdvLoadCallback. The loaders return nothing useful directly, and
 * results arrive only through the callback.
 */
package app.advert;

import com.qq.reader.adv.AdvItem;
import com.qq.reader.adv.AdvListCallback;
import com.qq.reader.adv.AdvLoadCallback;
import com.qq.reader.adv.handler.AdvertisementHandle;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.core.BaseApplication;

import java.util.List;

public class AdvertHelper {

    /**
     * Exact, case-sensitive match: only TYPE_SKIN_LIST_UPDATE gives 2. Any other value, null
     * included, gives -1, because equals is called on the literal.
     */
    public static int toTypeId(String type) {
        int id = "TYPE_SKIN_LIST_UPDATE".equals(type)?2:-1;
        return id;
    }

    /**
     * The same scheme for positions: the position that loadAdAt requests maps to 1, and anything
     * else, null too, maps to -1.
     */
    public static int toPositionId(String positionId) {
        int id = "102713".equals(positionId)?1:-1;
        return id;
    }

    /**
     *  是否显示提示小红点
     * */
    public static boolean isAdvNewTip(Object forA) {
        if(forA == null) {
            return false;
        }
        boolean show = false;
        // An AdvItem is keyed by its position id and a String by its type; any other object leaves
        // show false. Every unmatched input lands on key -1, so two unknown types read the same
        // flag.
        if(forA instanceof AdvItem) {
            int bid = toPositionId(((AdvItem) forA).getPositionId());
            show = CommonConfig.getAdvNewTipConfig(bid);
        } else if(forA instanceof String) {
            int tid = toTypeId((String)forA);
            show = CommonConfig.getAdvNewTipConfig(tid);
        }

        return show;
    }

    /**
     *  设置是否显示提示小红点
     * */
    public static void setAdvNewTip(Object forA, boolean show) {
        if(forA == null) {
            return ;
        }

        if(forA instanceof AdvItem) {
            int bid = toPositionId(((AdvItem) forA).getPositionId());
            CommonConfig.setAdvNewTipConfig(bid, show);
        }

        // The two checks are independent, but String is final, so at most one can match. Objects
        // of any other type are ignored.
        if(forA instanceof String) {
            int tid = toTypeId((String)forA);
            CommonConfig.setAdvNewTipConfig(tid, show);
        }
    }

    /**
     * Always returns null, so the picked item reaches only the callback. callback must not be
     * null, because every path calls it.
     */
    public static AdvItem loadHomeAd(AdvLoadCallback callback) {
        AdvertisementHandle.getInstance(BaseApplication.getInstance().getApplicationContext()).loadAdvList("102762",new AdvListCallback() {
            @Override
            public void onListLoaded(List<AdvItem> list) {
                AdvItem advItem = null;

                // Only the first entry is considered, and only when its status is 1. An empty
                // list, a null first entry or any other status all end in onFailure.
                if (list != null && list.size() > 0) {
                    final AdvItem advItemT = list.get(0);
                    if (advItemT != null && advItemT.getStatus() == 1) {
                        advItem = advItemT;
                    }
                }

                if  (advItem != null) {
                    callback.onSuccess(advItem);
                } else {
                    callback.onFailure("get result null");
                }
            }

            @Override
            public void onFailure(String errMsg) {
                callback.onFailure(errMsg);
            }
        });
        return null;
    }
    //首次
    public static void loadFirstAd(AdvLoadCallback callback) {
        loadAdAt(0, callback);
    }

    public static void loadAdAt(final int index, AdvLoadCallback callback) {
        AdvertisementHandle.getInstance(BaseApplication.getInstance().getApplicationContext()).loadRotatingAdvList("102713", new AdvListCallback() {
            @Override
            public void onListLoaded(List<AdvItem> list) {
                AdvItem advItem = null;

                if (list != null && list.size() > 0) {
                    int size = list.size();
                    // index wraps by list size, so index 5 over 3 items picks item 2. index should
                    // be non-negative, since Java's % keeps the sign and -1 % 3 is -1.
                    int selectIndex = index % size;
                    final AdvItem advItemT = list.get(selectIndex);
                    // Unlike loadHomeAd, no status check is made here. Only a null element at that
                    // slot turns into onFailure.
                    advItem = advItemT;
                }

                if  (advItem != null) {
                    callback.onSuccess(advItem);
                } else {
                    callback.onFailure("get result null");
                }
            }

            @Override
            public void onFailure(String errMsg) {
                callback.onFailure(errMsg);
            }
        });
    }

}
