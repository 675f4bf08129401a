/*
 * Declares an empty final class with no members or behaviour.
 */
package com.qq.reader.common.dialogflow;

public final class DialogFlowPlaceholder {}
