/*
 * A singleton built on a holder class; its flush and reportEvent accept calls but do nothing.
 */
package com.qq.reader.common.statist;

public class StatistManager {

  public static StatistManager getInstance(){
    return InstanceHolder.getInstance();
  }

  public void flush(){

  }
  public void reportEvent(String eventId){

  }

  /**
   * The holder class is initialized on the first getInstance call, so the JVM creates INSTANCE
   * once and only when it is first needed.
   */
  public static class InstanceHolder{
    public static final StatistManager INSTANCE = new StatistManager();
    public static StatistManager getInstance(){
      return INSTANCE;
    }
  }

}
