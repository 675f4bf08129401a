/*
 * Declares no methods, so an implementing class has nothing to provide.
 */
package com.qq.reader.bookhandle.download.task;

public interface DownloadTaskListener {
}
