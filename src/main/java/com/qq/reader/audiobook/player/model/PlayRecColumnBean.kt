/*
 * Gson bean with a bought flag, a jalteZaStatus code and a nullable RecommendSingleBean list.
 */
package com.qq.reader.audiobook.player.model

import com.qq.reader.common.gsonbean.BaseGsonBean

data class PlayRecColumnBean(var isBuyed: Boolean,
                             var jalteZaStatus: Int,
                             var audioRec: List<RecommendSingleBean>?) : BaseGsonBean()
