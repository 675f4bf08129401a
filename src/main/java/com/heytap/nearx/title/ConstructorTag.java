package com.heytap.nearx.title;

/**
 * 占位用
 */
public final class ConstructorTag {
}
