/*
 * A final class with no fields or methods, so it carries no behaviour.
 */
package com.qq.reader.common.web.js.v2;

public final class PlaceholderHolder {
}
