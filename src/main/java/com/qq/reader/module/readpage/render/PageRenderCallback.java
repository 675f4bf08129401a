/*
 * An interface with no methods; implementing it requires no code.
 */
package com.qq.reader.module.readpage.render;

public interface PageRenderCallback {
}
