/*
 * Final class with no members, so it offers nothing to call or extend.
 */
package com.qq.reader.cservice.cloud;

public final class CloudSyncUtils {
}
