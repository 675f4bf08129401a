/*
 * Function object that takes a nullable Editable and does nothing.
 */
package com.qq.reader.utils

import android.text.Editable

private object AddTextChangedListenerLambda1 : (Editable?) -> Unit {
    override fun invoke(p1: Editable?) {}
}
