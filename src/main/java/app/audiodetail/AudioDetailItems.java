/*
 * Turns an audio detail response into the ordered list of page items: info, then intro, then site.
 * Each item is given the same Body.
 */
package app.audiodetail;

import com.qq.reader.audiobook.detailpage.bean.AudioDetailProviderResponseBean;
import com.qq.reader.module.bookstore.dataprovider.bean.BaseProviderRequestBean;
import app.bookstore.base.BaseDataItem;

import java.util.ArrayList;
import java.util.List;

public class AudioDetailItems {

    public static List<BaseDataItem> buildItems(BaseProviderRequestBean req, AudioDetailProviderResponseBean bean) {
        List<BaseDataItem> items = new ArrayList<>();
        // A null response, body or audio yields an empty list rather than null, so callers can
        // iterate without checks.
        if (bean == null || bean.getBody() == null || bean.getBody().getAudio() == null) {
            return items;
        }
        bean.getBody().getAudio().getAlbumDetailBannerUrl();
        // An exception while building stops the sequence, but the items added before it are still
        // returned.
        try {

            BaseDataItem<AudioDetailProviderResponseBean.Body> audioInfo = new AudioInfoItem();
            audioInfo.setData(bean.getBody());
            items.add(audioInfo);

            BaseDataItem<AudioDetailProviderResponseBean.Body> audioBrief = new AudioIntroItem();
            audioBrief.setData(bean.getBody());
            items.add(audioBrief);

            BaseDataItem<AudioDetailProviderResponseBean.Body> audioSite = new AudioSiteItem();
            audioSite.setData(bean.getBody());
            items.add(audioSite);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }


}
