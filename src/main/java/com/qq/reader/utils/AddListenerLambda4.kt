/*
 * Function object accepting a nullable Animator; its invoke body is empty.
 */
package com.qq.reader.utils

import android.animation.Animator

private object AddListenerLambda4 : (Animator?) -> Unit {
    override fun invoke(p1: Animator?) {}
}
