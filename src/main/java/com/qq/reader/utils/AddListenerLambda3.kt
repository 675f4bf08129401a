/*
 * No-op function object over a nullable Animator, returning Unit.
 */
package com.qq.reader.utils

import android.animation.Animator

private object AddListenerLambda3 : (Animator?) -> Unit {
    override fun invoke(p1: Animator?) {}
}
