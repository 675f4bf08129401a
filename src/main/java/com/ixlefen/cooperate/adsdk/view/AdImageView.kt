/*
 * An image view that, when enableTouchEvent is set, handles touch itself. It records where the
 * finger went down and came up, and it calls performClick only if the finger moved less than 10 dp
 * on each axis. When the flag is off, or the event is null, touch gets the usual ImageView
 * handling.
 */
package com.ixlefen.cooperate.adsdk.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageView
import com.qq.reader.common.utils.DisplayUtils

class AdImageView : ImageView {
    private var context: Context? = null
    /**
     * When false, onTouchEvent hands every event to ImageView, so no coordinates are recorded
     * here.
     */
    var enableTouchEvent: Boolean = false
    /**
     * The four touch fields are public so callers can read the last gesture; -999 is their value
     * before any touch.
     */
    var onTouchDownX = -999f
    var onTouchDownY = -999f
    var onTouchUpX = -999f
    var onTouchUpY = -999f


    constructor(context: Context) : super(context) {
        setContext(context)
    }

    fun setContext(context: Context) {
        this.context = context
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setContext(context)
    }


    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setContext(context)
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null || !enableTouchEvent) {
            return super.onTouchEvent(ev)
        }
        when {
            ev?.action == MotionEvent.ACTION_DOWN -> {
                val x = ev.x
                onTouchDownX = x

                val y = ev.y
                onTouchDownY = y
                // Consuming the down event is what makes the matching up event arrive here.
                return true
            }
            ev?.action == MotionEvent.ACTION_UP -> {
                onTouchUpX = ev.x
                onTouchUpY = ev.y

                // Only a small movement between down and up counts as a click
                if (Math.abs(onTouchUpX - onTouchDownX) < DisplayUtils.dpToPx(context, 10F) &&
                        Math.abs(onTouchUpY - onTouchDownY) < DisplayUtils.dpToPx(context, 10F)) {
                    // If dpToPx gives 30 px for 10 dp, a 12 px drift clicks and a 40 px drag does
                    // not.
                    performClick()
                }
                // The up event is consumed even when it is not a click, so ImageView's own click
                // handling never runs for this gesture.
                return true
            }
            else -> return super.onTouchEvent(ev)
        }
    }

}
