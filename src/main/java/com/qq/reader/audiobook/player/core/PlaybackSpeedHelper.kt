/*
 * Builds the playback-speed picker as a scrolling vertical list with one inflated row per entry in
 * SPEEDS. Tapping a row or its radio button runs the same path: check that row, pass its speed to
 * the SpeedSelectListener, then report its position to AudioBookStats. Selection is kept only in
 * the radio buttons. Every button is cleared before one is checked, so at most one is checked. The
 * row checked at start comes from AudioPrefs, matched against the same five speeds.
 */
package com.qq.reader.audiobook.player.core

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.ScrollView
import android.widget.TextView

import app.audio.prefs.AudioPrefs
import app.audiobook2.AudioBookStats
import com.qq.reader.audiobook.R
import com.qq.reader.common.utils.DeviceUtils

object PlaybackSpeedHelper {
    interface SpeedClickListener

    @JvmField
    val SPEEDS = floatArrayOf(0.75f, 1.0f, 1.25f, 1.5f, 2.0f)

    interface SpeedSelectListener {
        fun onSpeedSelected(speed: Float)
    }


    fun buildSpeedView(
        context: android.content.Context,
        listener: SpeedSelectListener,
        clickListener: SpeedClickListener?
    ): ViewGroup {
        val scrollView = ScrollView(context)
        scrollView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        val container = LinearLayout(context)
        container.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        container.orientation = LinearLayout.VERTICAL
        if (DeviceUtils.isChannelVariant() || DeviceUtils.isBrandVariant()) {
            container.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
        }
        scrollView.addView(container)

        val inflater = LayoutInflater.from(context)
        for ((index, speed) in SPEEDS.withIndex()) {
            // A null parent means the root's layout_ attributes from the XML are not applied; the
            // container gives each row default LinearLayout params when it is added.
            val item = inflater.inflate(R.layout.player_speed_item, null)

            item.setOnClickListener { v ->
                onSpeedItemClick(container, index, listener, v)
            }

            // The !! throws if the row layout lacks this id.
            val label = item.findViewById<TextView>(R.id.tv_player_speed)!!
            label.text = "${speed}X"

            val radioButton = item.findViewById<RadioButton>(R.id.rb_player_speed)!!
            radioButton.setOnClickListener { v ->
                onRadioButtonClick(container, index, listener, v)
            }

            // Show the divider under every item except the last one
            if (item.findViewById<View?>(R.id.player_speed_divider) != null && index != SPEEDS.size - 1) {
                item.findViewById<View>(R.id.player_speed_divider)!!.also { it.visibility = View.VISIBLE }
            }
            container.addView(item)
        }

        // Exact float match with indices written to follow SPEEDS order; a stored speed such as
        // 1.1f matches no branch and leaves every row unchecked, while 1.25f checks row 2.
        when (AudioPrefs.getPlaySpeed()) {
            0.75f -> selectSpeedItem(container, 0)
            1.0f -> selectSpeedItem(container, 1)
            1.25f -> selectSpeedItem(container, 2)
            1.5f -> selectSpeedItem(container, 3)
            2.0f -> selectSpeedItem(container, 4)
        }
        // Callers get the ScrollView; the row container is reachable only as its single child.
        return scrollView;
    }

    /**
     * Checking the row before calling the listener means the list already shows the new choice
     * when the callback runs; v is not read.
     */
    fun onSpeedItemClick(
        container: LinearLayout,
        index: Int,
        listener: SpeedSelectListener,
        v: View
    ) {
        selectSpeedItem(container, index)
        listener.onSpeedSelected(SPEEDS[index])
        saveSpeedIndex(index)
    }

    fun onRadioButtonClick(
        container: LinearLayout,
        index: Int,
        listener: SpeedSelectListener,
        v: View
    ) {
        selectSpeedItem(container, index)
        listener.onSpeedSelected(SPEEDS[index])
        saveSpeedIndex(index)
    }

    /**
     * Rows whose rb_player_speed view is missing or is not a RadioButton are skipped.
     */
    fun clearCheckedStates(container: LinearLayout) {
        val count = container.childCount
        for (i in 0 until count) {
            val child = container.getChildAt(i)
            val radioButton = child.findViewById<View>(R.id.rb_player_speed)
            if (radioButton is RadioButton) {
                radioButton.isChecked = false
            }
        }
    }

    /**
     * Clearing runs only for a LinearLayout, while lookup works on any ViewGroup; an index outside
     * the children returns after clearing, leaving nothing checked.
     */
    fun selectSpeedItem(container: View, index: Int) {
        if (container is LinearLayout) {
            clearCheckedStates(container)
        }

        val selectedItem = (container as? ViewGroup)?.getChildAt(index)
        if (selectedItem == null) {
            return
        }
        val radioButton = selectedItem.findViewById<View>(R.id.rb_player_speed)
        if (radioButton is RadioButton) {
            radioButton.isChecked = true
        }
    }

    /**
     * Reports the one-based position, so 2.0x at index 4 reports 5.
     */
    fun saveSpeedIndex(index: Int) {
        AudioBookStats.reportSpeedValue(index + 1)
    }

    fun reset() {
    }
}
