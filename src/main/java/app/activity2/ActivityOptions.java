/*
 * Display settings an activity provides to ActivityDelegate.
 */
package app.activity2;

public interface ActivityOptions {
  boolean isHomeAsUpEnabled();

  boolean isShowMenuDescription();

  int getStatusType();

  boolean isTitleNeedUpdate();
}
