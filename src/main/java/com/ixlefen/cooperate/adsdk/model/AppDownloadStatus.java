/*
 * Lists the stages of an app-download ad: uninitialized, preparing, downloading, paused, finished,
 * installing, installed and opened, plus failure, reservation and reward stages. Each constant
 * carries an int index, which toAppStatus uses to turn a stored code back into a constant, and a
 * name string.
 */
package com.ixlefen.cooperate.adsdk.model;

public enum AppDownloadStatus {
    /**
     * UNINITIALIZED and PREPARE share index 0, so converting 0 back always yields UNINITIALIZED.
     */
    UNINITIALIZED(0, "UNINITIALIZED"),  //未初始化
    PREPARE(0, "PREPARE"),              //准备下载
    DOWNLOADING(1, "DOWNLOADING"),      //下载中
    DOWNLOAD_PAUSED(2, "DOWNLOAD_PAUSED"),  //下载暂停
    /**
     * The name string here is DOWNLOAD_FINISH, unlike the constant. Enum.name() is final and still
     * returns DOWNLOAD_FINISHED, independent of this private field.
     */
    DOWNLOAD_FINISHED(3, "DOWNLOAD_FINISH"),   //下载完成
    INSTALLING(4, "INSTALLING"),   //安装中
    INSTALLED(5, "INSTALLED"), //已安装
    OPENED(6, "OPENED"),               //已打开
    FAILED(7, "FAILED"),               //失败
    RESERVED(8, "RESERVED"),           //预约状态
    LOGIN_REWARD(9, "LOGIN_REWARD"),   //获取登录奖励
    REWARD(10, "REWARD"),   //奖励
    REWARD_FINISH(11, "REWARD_FINISH");   //奖励完成

    private int index;
    private String name;

    /**
     * Compares i against each constant's index in a fixed order and returns the first match;
     * unmatched values fall back to UNINITIALIZED. Examples: 3 gives DOWNLOAD_FINISHED, 0 gives
     * UNINITIALIZED and never PREPARE, and 12 or -1 also give UNINITIALIZED.
     */
    public static AppDownloadStatus toAppStatus(int i) {
        AppDownloadStatus appDownloadStatus = UNINITIALIZED;
        if (i == appDownloadStatus.index()) {
            return appDownloadStatus;
        }
        AppDownloadStatus appDownloadStatus2 = PREPARE;
        if (i == appDownloadStatus2.index()) {
            return appDownloadStatus2;
        }
        AppDownloadStatus appDownloadStatus3 = DOWNLOADING;
        if (i == appDownloadStatus3.index()) {
            return appDownloadStatus3;
        }
        AppDownloadStatus appDownloadStatus4 = DOWNLOAD_FINISHED;
        if (i == appDownloadStatus4.index()) {
            return appDownloadStatus4;
        }
        AppDownloadStatus appDownloadStatus5 = DOWNLOAD_PAUSED;
        if (i == appDownloadStatus5.index()) {
            return appDownloadStatus5;
        }
        AppDownloadStatus appDownloadStatus6 = INSTALLING;
        if (i == appDownloadStatus6.index()) {
            return appDownloadStatus6;
        }
        AppDownloadStatus appDownloadStatus7 = INSTALLED;
        if (i == appDownloadStatus7.index()) {
            return appDownloadStatus7;
        }
        AppDownloadStatus appDownloadStatus8 = OPENED;
        if (i == appDownloadStatus8.index()) {
            return appDownloadStatus8;
        }
        AppDownloadStatus appDownloadStatus9 = FAILED;
        if (i == appDownloadStatus9.index()) {
            return appDownloadStatus9;
        }
        AppDownloadStatus appDownloadStatus10 = RESERVED;
        if (i == appDownloadStatus10.index()) {
            return appDownloadStatus10;
        }
        AppDownloadStatus appDownloadStatus11 = LOGIN_REWARD;
        if (i == appDownloadStatus11.index()) {
            return appDownloadStatus11;
        }
        AppDownloadStatus appDownloadStatus12 = REWARD;
        if (i == appDownloadStatus12.index()) {
            return appDownloadStatus12;
        }
        AppDownloadStatus appDownloadStatus13 = REWARD_FINISH;
        if (i == appDownloadStatus13.index()) {
            return appDownloadStatus13;
        }
        return UNINITIALIZED;
    }

    private AppDownloadStatus(int index, String name) {
        this.index = index;
        this.name = name;
    }

    /**
     * index() and toAppStatus round-trip for every constant except PREPARE, whose index 0 maps
     * back to UNINITIALIZED.
     */
    public int index() {
        return this.index;
    }
}
