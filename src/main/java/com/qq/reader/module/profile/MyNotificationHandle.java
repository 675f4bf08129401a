/*
 * Drives the profile page's message entry: it binds a red-dot view, shows or hides it from the
 * current ReddotNotification, and routes a click either to the notification's URL or to the
 * message center. When the user is not logged in, it starts login first. buildTabArgs supplies the
 * three-tab Bundle that openMessageCenter passes to the router. The notification and redDot fields
 * are shared state: bindRedDot or updateNotification fill them, and handleClick and updateRedDot
 * read them.
 */
package com.qq.reader.module.profile;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.coui.appcompat.reddot.COUIHintRedDot;
import com.qq.reader.ServiceLocator;
import com.qq.reader.activity.ReadPageHost;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.reddot_notification.ReddotNotificationManager;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderDBTask;
import com.qq.reader.entity.ReddotNotification;
import com.qq.reader.fragment.BaseFragment;
import com.qq.reader.module.bookstore.qweb.TabInfo;
import com.qq.reader.module.qmessage.MessageFragment;
import com.qq.reader.profilemodule.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.ad.route.ReaderJumpUtil;
import app.login.IntTask;
import notificationdb.ReddotNotificationDao;
import app.reddot.RedDotSettings;
import route.RouteBuilder;
import router.Router;

public class MyNotificationHandle {
  /**
   * Receives the what code from sendMessageAfterLogin once a login succeeds. The caller that owns
   * this handler decides what happens next.
   */
  public final Handler handler;
  public COUIHintRedDot redDot;
  /**
   * Null until bindRedDot or updateNotification stores one. A null value makes handleClick open
   * the message center instead of a notification URL.
   */
  public ReddotNotification notification;

  public MyNotificationHandle(Handler handler) {
    this.handler = handler;
  }

  /**
   * Builds three tabs, all hosted by MessageFragment, in display order TYPE 3, TYPE 1, TYPE 2 at
   * positions 0, 1 and 2. Each tab carries its TYPE in its own args map.
   */
  public static Bundle buildTabArgs() {
    HashMap type1Args = new HashMap();
    type1Args.put("TYPE", 1);
    HashMap type2Args = new HashMap();
    type2Args.put("TYPE", 2);
    HashMap type3Args = new HashMap();
    type3Args.put("TYPE", 3);
    ArrayList arrayList = new ArrayList();
    arrayList.add(
        0 ,
        new TabInfo(
                MessageFragment.class,
                null,
                BaseApplication.getInstance().getString(R.string.message_tab_title_type3),
                type3Args));
    arrayList.add(
        1,
        new TabInfo(
            MessageFragment.class,
            null,
            BaseApplication.getInstance().getString(R.string.message_tab_title_type1),
            type1Args));
    arrayList.add(
        2,
        new TabInfo(
            MessageFragment.class,
            null,
            BaseApplication.getInstance().getString(R.string.message_tab_title_type2),
            type2Args));
    Bundle bundle = new Bundle();
    bundle.putSerializable("tablist", arrayList);
    bundle.putString("LOCAL_STORE_IN_TITLE", CommonUtility.getStringById(R.string.message_center_title));
    // Picks the first tab to show: the activity red dot wins with 0, then the notification dot
    // with 1, then the interaction dot with 2, and 0 otherwise. For example, with no activity dot,
    // no notification dot and an interaction dot, the result is 2, which is the TYPE 2 tab.
    bundle.putInt(
        "mSelectTabPos",
        !RedDotSettings.isMessageActivityRedDot()
            ? !CommonConfig.isShowNotificationMessageRedDot()
                ? CommonConfig.isShowInteractionMessageRedDot() ? 2 : 0
                : 1
            : 0);
    return bundle;
  }

  public static void openMessageCenter(boolean clearTop , Activity activity) {
    RouteBuilder routeBuilder =
        Router.getInstance()
            .build("/profilemodule/message")
            .with(buildTabArgs());
    if (clearTop) {
      // Intent.FLAG_ACTIVITY_CLEAR_TOP
      routeBuilder.withFlags(67108864);
    }
    routeBuilder.navigation(activity);
  }

  /**
   * Does nothing until bindRedDot has stored a view. The fragment's activity, when present, must
   * be a ReadPageHost because it is cast without a check.
   */
  public void updateRedDot(BaseFragment baseFragment, boolean show) {
    COUIHintRedDot hintRedDot = this.redDot;
    if (hintRedDot == null) {
      return;
    }
    if (show) {
      hintRedDot.setPointMode(2);
      this.redDot.setPointNumber(1);
      this.redDot.setVisibility(View.VISIBLE);
      if (baseFragment.getActivity() != null) {
        ((ReadPageHost) baseFragment.getActivity()).setBarsVisible(true);
      }
    } else {
      hintRedDot.setVisibility(View.GONE);
      if (baseFragment.getActivity() != null) {
        ((ReadPageHost) baseFragment.getActivity()).setBarsVisible(false);
      }
    }
  }

  /**
   * Views that are not a COUIHintRedDot are ignored and leave redDot unchanged. The stored
   * notification is shown only when the host is a ReadPageHost.
   */
  public void bindRedDot(BaseFragment baseFragment, View view) {
    if (!(view instanceof COUIHintRedDot)) {
      return;
    }
    COUIHintRedDot hintRedDot = (COUIHintRedDot) view;
    this.redDot = hintRedDot;
    hintRedDot.setPointMode(2);
    if (baseFragment.getActivity() != null && (baseFragment.getActivity() instanceof ReadPageHost)) {
      ReddotNotification reddotNotification = ReddotNotificationManager.getInstance().getNotification();
      this.notification = reddotNotification;
      if (reddotNotification != null) {
        updateRedDot(baseFragment, reddotNotification.isShow());
      }
    }
  }

  /**
   * Stores a one-shot task on the activity and then starts login. The handler gets the what code
   * only when the task receives result 1. With no attached activity, nothing happens. The activity
   * is cast to ReaderBaseActivity without a check.
   */
  public void sendMessageAfterLogin(BaseFragment baseFragment, final int what) {
    if (baseFragment.getActivity() != null) {
      ((ReaderBaseActivity) baseFragment.getActivity())
          .mLoginNextTask =
          new IntTask() {
            @Override
            public void doTask(int i) {
              if (i == 1) {
                MyNotificationHandle.this.handler.sendEmptyMessage(what);
              }
            }
          };
      ((ReaderBaseActivity) baseFragment.getActivity()).startLogin();
    }
  }

  /**
   * Both branches end with the same stat event. A user who is not logged in is sent through login,
   * and message 3039 reaches the handler afterward.
   */
  public void handleClick(final BaseFragment baseFragment) {
    boolean isLogin =
        ServiceLocator.getService(LoginService.class).isLogin();
    if (this.notification == null) {
      if (isLogin) {
        // Passing true adds the clear-top flag, so an existing message center instance is reused
        // rather than stacked.
        openMessageCenter(true , baseFragment.getActivity());
      } else {
        sendMessageAfterLogin(baseFragment, 3039);
      }
    } else {
      // The dot and the in-memory show flag are cleared at once. The database update runs later
      // and marks the instance clicked here.
      ReaderJumpUtil.jumpByUrl(baseFragment.getActivity(), this.notification.getDestUrl());
      updateRedDot(baseFragment, false);
      this.notification.setShow(false);
      // Copied to a final local so the background task keeps the clicked instance even if
      // updateNotification later replaces the field.
      final ReddotNotification clickedNotification = this.notification;
      ReaderDBTask readerDBTask =
          new ReaderDBTask() {
            @Override
            public void run() {
              ReddotNotificationDao.getInstance().markHandled(clickedNotification.getId());
            }
          };
      TaskScheduler.getInstance().addTask(readerDBTask);
    }
    RdmServiceHelper.stat("EVENT_XE121", null);
  }

  /**
   * The argument must not be null because isShow is called on it. Unlike bindRedDot, this does not
   * check for a ReadPageHost before updateRedDot casts the activity.
   */
  public void updateNotification(BaseFragment baseFragment, ReddotNotification reddotNotification) {
    this.notification = reddotNotification;
    updateRedDot(baseFragment, reddotNotification.isShow());
  }
}
