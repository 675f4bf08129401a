/*
 * No-op function object taking a nullable CharSequence and three Ints.
 */
package com.qq.reader.utils

private object AddTextChangedListenerLambda2 : (CharSequence?, Int, Int, Int) -> Unit {
    override fun invoke(p1: CharSequence?, p2: Int, p3: Int, p4: Int) {}
}
