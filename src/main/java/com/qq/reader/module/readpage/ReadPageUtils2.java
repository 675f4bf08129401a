/*
 * An empty final class with no members and no behavior.
 */
package com.qq.reader.module.readpage;

public final class ReadPageUtils2 {
}
