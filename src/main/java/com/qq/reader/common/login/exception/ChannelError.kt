/*
 * Login error for a channel failure: typed TYPE_CHANNEL, with the channel name added to its text.
 */
package com.qq.reader.common.login.exception

class ChannelError constructor(private val channelName: String = "") : LoginError() {
    init {
        errorType = TYPE_CHANNEL
    }

    override fun toString(): String {
        return "errorType:$errorType,channelName:$channelName,errorCode:$errorCode,errorMsg:$errorMsg"
    }
}
