/*
 * Gson bean holding one recommended audio item's ids, title, anchor, cover, counts, category,
 * score and link as mutable fields.
 */
package com.qq.reader.audiobook.player.model

import com.qq.reader.common.gsonbean.BaseGsonBean

/**
 * Gson fills fields reflectively, so a missing JSON key can leave a non-null declared field null
 * at runtime; listenCount and bookScore stay strings exactly as sent.
 */
data class RecommendSingleBean(var adid: String,
                               var bid: String,
                               var allAudioChapters: Int,
                               var anchorName: String,
                               var coverUrl: String,
                               var isRich: Int,
                               var listenCount: String,
                               var subcategoryName: String,
                               var title: String,
                               var cpadid: String,
                               var cpid: Int,
                               var intro: String,
                               var bookType: Int,
                               var bookScore: String,
                               var dpUrl: String,
                               var nodeId: String): BaseGsonBean()
