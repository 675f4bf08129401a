/*
 * Plain mutable holder pairing a book name with an allowMonthPay integer.
 */
package com.qq.reader.audiobook.player

data class BookInfo (var bookName: String, var allowMonthPay: Int)
