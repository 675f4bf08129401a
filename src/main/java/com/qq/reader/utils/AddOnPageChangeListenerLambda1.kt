/*
 * Function object that takes one Int and does nothing.
 */
package com.qq.reader.utils

private object AddOnPageChangeListenerLambda1 : (Int) -> Unit {
    override fun invoke(p1: Int) {}
}
