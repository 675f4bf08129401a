/*
 * No-op function object taking an Int, a Float and an Int.
 */
package com.qq.reader.utils

private object AddOnPageChangeListenerLambda2 : (Int, Float, Int) -> Unit {
    override fun invoke(p1: Int, p2: Float, p3: Int) {}
}
