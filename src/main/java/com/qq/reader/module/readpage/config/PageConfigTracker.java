/*
 * Holds no fields or methods; it adds nothing beyond Object.
 */
package com.qq.reader.module.readpage.config;

public class PageConfigTracker {
}
