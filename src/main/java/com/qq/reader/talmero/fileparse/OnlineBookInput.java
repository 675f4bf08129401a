/*
 * An empty class that declares no fields or methods.
 */
package com.qq.reader.talmero.fileparse;

public class OnlineBookInput {
}
