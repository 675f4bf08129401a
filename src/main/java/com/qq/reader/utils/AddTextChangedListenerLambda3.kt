package com.qq.reader.utils

/**
 * Function object ignoring a nullable CharSequence and three Int arguments.
 */
private object AddTextChangedListenerLambda3 : (CharSequence?, Int, Int, Int) -> Unit {
    override fun invoke(p1: CharSequence?, p2: Int, p3: Int, p4: Int) {}
}
