/*
 * A private lambda that builds a newly configured PingRequest on each invocation.
 */
package com.ixlefen.tts.basic.play

import com.ixlefen.tts.ping.PingRequest

private val PlayStuckStrategyPing = {
    PingRequest.launch("www.qq.com")
        .port(1500)
        .interval(1000)
        .times(0)
}
