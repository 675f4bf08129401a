/*
 * Declares an interface with no methods, usable only as a type tag.
 */
package com.qq.reader.activity;

public interface MarkerInterface {
}
