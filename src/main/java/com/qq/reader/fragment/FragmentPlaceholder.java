/*
 * Empty final class with no fields, methods or behavior.
 */
package com.qq.reader.fragment;

public final class FragmentPlaceholder {
}
