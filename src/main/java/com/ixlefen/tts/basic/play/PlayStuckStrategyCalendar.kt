/*
 * A private lambda that builds a new GregorianCalendar on every invocation.
 */
package com.ixlefen.tts.basic.play

import java.util.GregorianCalendar

private val PlayStuckStrategyCalendar = { GregorianCalendar() }
