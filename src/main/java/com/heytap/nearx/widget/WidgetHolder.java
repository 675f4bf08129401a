package com.heytap.nearx.widget;

/**
 * 占位用
 */
public final class WidgetHolder {
}
