/*
 * Text view that differs from its base only by claiming focus at all times, so a marquee keeps
 * running without real focus.
 */
package com.qq.reader.audiobook.player

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class MarqueeTextView : AppCompatTextView {

    /**
     * Each constructor forwards to the base class and throws NullPointerException through !! on a
     * null context.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context!!,
        attrs,
        defStyle
    )

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    constructor(context: Context?): super(context!!)

    // Always report focus so the marquee keeps scrolling
    override fun isFocused(): Boolean {
        return true
    }
}
