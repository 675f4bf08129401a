/*
 * Groups audio conventions; it declares only BitPerSample, an annotation retained at runtime.
 */
package com.ixlefen.media.audio

/**
 *
 *
 * 音频约定
 *
 */
object AudioConstants {

    @Retention(AnnotationRetention.RUNTIME)
    annotation class BitPerSample
}
