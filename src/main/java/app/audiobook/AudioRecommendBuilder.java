/*
 * Turns a similar-recommendation response for the detail page into one AudioRecommendItem per
 * recommended entry. Every item gets the same module id and module index 0. A missing body or list
 * gives an empty list.
 */
package app.audiobook;

import com.qq.reader.audiobook.home.bean.AudioDetailRecommendListRequestBean;
import com.qq.reader.audiobook.home.bean.AudioDetailRecommendListResponseBean;

import app.bookstore.base.BaseDataItem;

import java.util.ArrayList;
import java.util.List;

public class AudioRecommendBuilder {


    /**
     * 详情页的 朗读相似推荐 内容
     */
    public static List<BaseDataItem> buildItems(final AudioDetailRecommendListRequestBean requestBean, final AudioDetailRecommendListResponseBean responseBean) {
        List<BaseDataItem> dataList = new ArrayList<>();

        String moduleId = "21053";
        long moduleIndex = 0;
        if (responseBean.getBody() != null && responseBean.getBody().getAudioRec() != null) {
            List<AudioDetailRecommendListResponseBean.AudioRecBean> audioRec = responseBean.getBody().getAudioRec();

            // An exception thrown part-way through stops the loop. The items added before it are
            // still returned, so a failure on the third entry yields two items.
            try {

                for (int i = 0; i < audioRec.size(); i++) {
                    BaseDataItem<AudioDetailRecommendListResponseBean.AudioRecBean> dataItem = new AudioRecommendItem(moduleId, moduleIndex);
                    dataItem.setData(audioRec.get(i));
                    dataList.add(dataItem);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        return dataList;
    }


}
