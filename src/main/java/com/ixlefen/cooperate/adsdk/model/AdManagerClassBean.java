/*
 * Describes one registered ad platform: the platform id, the app id and the manager class, plus
 * flags for lazy start, main-thread start and init in progress. Platform, app id and class have no
 * setters, so they are fixed after construction; the flags can change later.
 */
package com.ixlefen.cooperate.adsdk.model;

import com.qq.reader.common.gsonbean.BaseGsonBean;

/**
 * 广告注册Class属性
 */
public class AdManagerClassBean extends BaseGsonBean {

  private int platForm;
  private String appId;
  /**
   * Raw Class type; nothing here checks the class or creates an instance of it.
   */
  private Class managerClass;
  private boolean needLazy;
  /**
   * volatile makes each write visible to reads on other threads. It does not join a read and a
   * following write into one atomic step.
   */
  private volatile boolean isInitDoing;
  private boolean initMainThread;


  /**
   * Leaves needLazy and initMainThread false.
   */
  public AdManagerClassBean(int platForm, String appId, Class managerClass) {
    this.platForm = platForm;
    this.appId = appId;
    this.managerClass = managerClass;
  }

  /**
   * Runs the three-argument constructor first, then sets both flags.
   */
  public AdManagerClassBean(int platForm, String appId, boolean needLazy, Class managerClass,
      boolean initMainThread) {
    this(platForm, appId, managerClass);
    this.needLazy = needLazy;
    this.initMainThread = initMainThread;
  }

  public String getAppId() {
    return appId;
  }

  public Class getManagerClass() {
    return managerClass;
  }

  public int getPlatForm() {
    return platForm;
  }

  public boolean isInitDoing() {
    return isInitDoing;
  }

  public boolean isInitMainThread() {
    return initMainThread;
  }

  public boolean isNeedLazy() {
    return needLazy;
  }

  public void setInitDoing(boolean initDoing) {
    isInitDoing = initDoing;
  }

  public void setInitMainThread(boolean initMainThread) {
    this.initMainThread = initMainThread;
  }

  public void setNeedLazy(boolean needLazy) {
    this.needLazy = needLazy;
  }

  @Override
  public String toString() {
    return "AdManagerClassBean{" + "platForm=" + platForm + ", appId='" + appId + '\''
        + ", managerClass=" + managerClass + ", needLazy=" + needLazy + ", isInitDoing="
        + isInitDoing + ", initMainThread=" + initMainThread + '}';
  }
}
