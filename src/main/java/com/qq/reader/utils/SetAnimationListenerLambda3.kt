/*
 * Function object accepting a nullable Animation; its invoke body is empty.
 */
package com.qq.reader.utils

import android.view.animation.Animation

private object SetAnimationListenerLambda3 : (Animation?) -> Unit {
    override fun invoke(p1: Animation?) {}
}
