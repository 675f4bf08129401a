/*
 * Function object that takes a nullable Animator and does nothing.
 */
package com.qq.reader.utils

import android.animation.Animator

private object AddListenerLambda1 : (Animator?) -> Unit {
    override fun invoke(p1: Animator?) {}
}
