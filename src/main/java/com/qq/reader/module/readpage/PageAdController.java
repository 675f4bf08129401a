/*
 * An empty class with no fields or methods, holding no state.
 */
package com.qq.reader.module.readpage;

public class PageAdController {
}
