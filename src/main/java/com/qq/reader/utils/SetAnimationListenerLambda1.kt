/*
 * Function object that takes a nullable Animation and does nothing.
 */
package com.qq.reader.utils

import android.view.animation.Animation

private object SetAnimationListenerLambda1 : (Animation?) -> Unit {
    override fun invoke(p1: Animation?) {}
}
