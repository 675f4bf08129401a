/*
 * Gson bean extending BaseGsonBean that carries a single mutable allowMonthPay integer.
 */
package com.qq.reader.bookhandle.buy

import com.qq.reader.common.gsonbean.BaseGsonBean

data class BuyParamsBean(
    var allowMonthPay: Int
) : BaseGsonBean() {
}
