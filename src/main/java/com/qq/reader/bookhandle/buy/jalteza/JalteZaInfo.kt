/*
 * Gson bean with mutable fields, where status defaults to -1 and every other field defaults to
 * zero.
 */
package com.qq.reader.bookhandle.buy.jalteza

import com.qq.reader.common.gsonbean.BaseGsonBean

data class JalteZaInfo(
    var status:Int = -1,
    var end:Long=0,
    var type:Int=0,
    var gfrom:Int=0,
    var autoOpen:Int=0
) : BaseGsonBean() {
}
