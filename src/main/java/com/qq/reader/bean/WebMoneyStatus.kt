/*
 * Response holder kept by @Keep, with a code, data, message and isLogin flag; LOGIN holds the
 * value 1.
 */
package com.qq.reader.bean

import androidx.annotation.Keep

@Keep
data class WebMoneyStatus(
    val code: Int,
    val data: Data,
    val isLogin: Int,
    val msg: String
) {
    companion object {
        const val LOGIN = 1
    }
}
