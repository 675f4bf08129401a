/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package com.qq.reader.view;

public final class ReservedViewHelper
{

}
