/*
 * Network task that sends a GET request to ReaderUrls.SERVER_URL with the member-syn/userIsVip
 * path appended, reporting results to the listener passed to the constructor.
 */
package com.qq.reader.bookhandle.buy.jalteza

import com.qq.reader.common.utils.ReaderUrls
import com.qq.reader.core.readertask.tasks.NetTaskListener
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask

class GetJalteZaInfoTask(listener: NetTaskListener) : ReaderProtocolJSONTask(listener) {

    init {
        mUrl = ReaderUrls.SERVER_URL + "member-syn/userIsVip"
    }

    override fun getRequestMethod(): String = "GET"

}
