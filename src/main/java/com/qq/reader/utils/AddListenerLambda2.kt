/*
 * Function object that ignores its nullable Animator argument and returns Unit.
 */
package com.qq.reader.utils

import android.animation.Animator

private object AddListenerLambda2 : (Animator?) -> Unit {
    override fun invoke(p1: Animator?) {}
}
