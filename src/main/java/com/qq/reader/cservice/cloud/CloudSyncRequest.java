/*
 * Carries no state; the sync dialog hands an instance to its consumer unchanged.
 */
package com.qq.reader.cservice.cloud;

public class CloudSyncRequest {
}
