/*
 * No-op function object over a nullable Animation, returning Unit.
 */
package com.qq.reader.utils

import android.view.animation.Animation

private object SetAnimationListenerLambda2 : (Animation?) -> Unit {
    override fun invoke(p1: Animation?) {}
}
