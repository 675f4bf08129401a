/*
 * Gson-mapped response for an audio detail recommendation list: a top-level code plus a Body
 * holding the recommended AudioRecBean entries, a purchase flag and a jalteZaStatus integer. Every
 * type here is a plain field holder with getter/setter pairs and no logic. With no serialized-name
 * annotations shown, the field names are the JSON keys Gson fills.
 */
package com.qq.reader.audiobook.home.bean;

import com.qq.reader.common.gsonbean.BaseGsonBean;
import com.qq.reader.module.bookstore.dataprovider.bean.BaseProviderResponseBean;

import java.util.List;

public class AudioDetailRecommendListResponseBean extends BaseProviderResponseBean {

    /**
     * Null when the response carried no body, so callers must check before reading it.
     */
    private Body body;
    /**
     * Stays 0 when the key is absent, since Gson leaves primitives at their default.
     */
    private int code;

    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public static class Body extends BaseGsonBean {
        /**
         * Null rather than empty if the JSON has no audioRec array.
         */
        private List<AudioRecBean> audioRec;
        /**
         * Filled from the JSON key isBuyed; the accessors read isIsBuyed and setIsBuyed because
         * they follow the field name.
         */
        private boolean isBuyed;
        /**
         * Defaults to 0 when the key is absent.
         */
        private int jalteZaStatus;

        public List<AudioRecBean> getAudioRec() {
            return audioRec;
        }

        public void setAudioRec(List<AudioRecBean> audioRec) {
            this.audioRec = audioRec;
        }

        public boolean isIsBuyed() {
            return isBuyed;
        }

        public void setIsBuyed(boolean isBuyed) {
            this.isBuyed = isBuyed;
        }

        public int getJalteZaStatus() {
            return jalteZaStatus;
        }

        public void setJalteZaStatus(int jalteZaStatus) {
            this.jalteZaStatus = jalteZaStatus;
        }
    }

    /**
     * One recommended audiobook as sent by the server. Its ids adid and cpadid are held as
     * strings, while cpid is an int.
     */
    public static class AudioRecBean extends BaseGsonBean {

        private String adid;
        private int allAudioChapters;
        private String anchorName;
        private String coverUrl;
        private String cpadid;
        private int cpid;
        private String intro;
        /**
         * An int flag rather than a boolean, so it holds whatever number the server sends.
         */
        private int isRich;
        /**
         * Kept as the server's text and never parsed as a number here.
         */
        private String listenCount;
        private String subcategoryName;
        private String title;

        public String getAdid() {
            return adid;
        }

        public void setAdid(String adid) {
            this.adid = adid;
        }

        public int getAllAudioChapters() {
            return allAudioChapters;
        }

        public void setAllAudioChapters(int allAudioChapters) {
            this.allAudioChapters = allAudioChapters;
        }

        public String getAnchorName() {
            return anchorName;
        }

        public void setAnchorName(String anchorName) {
            this.anchorName = anchorName;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public String getCpadid() {
            return cpadid;
        }

        public void setCpadid(String cpadid) {
            this.cpadid = cpadid;
        }

        public int getCpid() {
            return cpid;
        }

        public void setCpid(int cpid) {
            this.cpid = cpid;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public int getIsRich() {
            return isRich;
        }

        public void setIsRich(int isRich) {
            this.isRich = isRich;
        }

        public String getListenCount() {
            return listenCount;
        }

        public void setListenCount(String listenCount) {
            this.listenCount = listenCount;
        }

        public String getSubcategoryName() {
            return subcategoryName;
        }

        public void setSubcategoryName(String subcategoryName) {
            this.subcategoryName = subcategoryName;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
