package com.platform.sdk.center.sdk.mvvm.model.data;

/**
 * Stand-in for the HeyTap account SDK's result of an account card operation. Nothing in the app
 * reads its contents.
 */
public class AcCardOperationResult {
}
