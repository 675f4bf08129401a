/*
 * Function object accepting one Int; its invoke body is empty.
 */
package com.qq.reader.utils

private object AddOnPageChangeListenerLambda3 : (Int) -> Unit {
    override fun invoke(p1: Int) {}
}
