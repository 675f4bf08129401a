package com.qq.reader.common.share.export;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import share.ShareDialogParams;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Share service contract, registered under SHARE_SERVICE. init is restated from IProvider.
 */
public interface ShareService extends IProvider {

  /**
   * Route key for this service. Changing it changes the key every lookup must use.
   */
  String SHARE_SERVICE = "/share/shareService";

  @Override
  void init(Context context);

  /**
   * 显示分享弹窗
   *
   * @param activity activity
   * @param params   params
   */
  void showShareDialog(Activity activity, ShareDialogParams params);

  /**
   * 处理qq分享回调结果
   *
   * @param requestCode requestCode
   * @param resultCode  resultCode
   * @param data        data
   */
  boolean onQQShareRespon(int requestCode, int resultCode, Intent data);

  /**
   * 推荐分享
   *
   * @param bookId
   */
  void shareBook(Context context, String bookId);
}
