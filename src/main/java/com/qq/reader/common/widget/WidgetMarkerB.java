/*
 * Final class with an empty body, so it has no behaviour.
 */
package com.qq.reader.common.widget;

public final class WidgetMarkerB {
}
