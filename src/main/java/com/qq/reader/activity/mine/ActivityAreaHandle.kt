/*
 * Drives the activity block of the "mine" page. requestData schedules a network task whose
 * listener parses the reply's "result" object with Gson into MainActivityList and passes its
 * banner list to showActivities on the main thread; a connection error hides the whole block
 * instead. showActivities rebuilds one card per item in cardContainer, shows headerView only when
 * the ActivityZoneManager flag is set, and reports shown events. Clicking a card opens its URL,
 * while clicking the root view opens the zone through openActivityZone; both mark the zone clicked
 * and hide the header. refresh just repeats the request.
 */
package com.qq.reader.activity.mine

import android.app.Activity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.Keep
import app.reddot.RedDotSettings
import com.google.gson.Gson
import com.qq.reader.common.monitor.v1.StatEvent
import com.qq.reader.common.monitor.v1.StatEvent2
import com.qq.reader.common.readertask.protocol.ActivityAreaNetTask
import com.qq.reader.common.utils.CommonConfig
import com.qq.reader.common.utils.DeviceUtils
import com.qq.reader.common.utils.ImageLoader2
import com.qq.reader.core.readertask.TaskScheduler
import com.qq.reader.core.readertask.tasks.NetTaskListener
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask
import com.qq.reader.profilemodule.R
import reddot.ActivityZoneManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import app.ad.route.ReaderJumpUtil
import app.ad.route.UrlRouter

/**
 * 我的页-活动区
 */
class ActivityAreaHandle(rootView: ViewGroup?) {

    /**
     * The whole block is hidden or shown through this view, and outside code can only read it.
     */
    var rootView: ViewGroup? = rootView
        private set

    /**
     * Both child views are looked up once at construction and are null when rootView is null, so
     * every later use goes through a safe call.
     */
    private val headerView: View? = rootView?.findViewById(R.id.V0)
    private val cardContainer: ViewGroup? = rootView?.findViewById(R.id.U0)

    @Keep
    data class DiscoveryActivityBean(
        val activityTitle: String,
        val activityImg: String,
        val activityUrl: String,
        val advId: String?,
        val adid: String?,
        val hrefType: String?,
        val nodeId: Int?
    )

    @Keep
    data class MainActivityList(
        val activityZoneBanner: List<DiscoveryActivityBean>
    ) {
    }

    /**
     * Clears the zone's red dot before jumping. The module argument is 1 for new users and 0 for
     * all others.
     */
    fun openActivityZone(activity: Activity) {
        ActivityZoneManager.getInstance().updateRedDot("ACTIVITYZONE", "DISCOVERY", false, 0L)
        var module = 0
        if (CommonConfig.isNewUser()) {
            module = 1
        }
        ReaderJumpUtil.openActivityZone(false, activity, module)
        RedDotSettings.setActivityZoneClicked(true)
    }

    /**
     * Listener callbacks are not assumed to run on the main thread, so every view change is posted
     * through a Dispatchers.Main coroutine.
     */
    fun requestData() {
        val task = ActivityAreaNetTask(object : NetTaskListener {
            override fun onConnectionError(taskId: ReaderProtocolTask?, e: Exception?) {
                e?.printStackTrace()
                if (e != null) {
                    Log.i("ActivityAreaHandle", e.toString())
                }
                // On any connection error the block is hidden rather than left showing old cards.
                CoroutineScope(Dispatchers.Main).launch {
                    rootView?.visibility = View.GONE
                }
            }

            override fun onConnectionRecieveData(taskId: ReaderProtocolTask?, data: String?, startPos: Long) {
                try {
                    val json = JSONObject(data)
                    // Only the "result" object is parsed. An exception thrown while parsing is
                    // only logged, and the block keeps its current state.
                    val resultStr = json.optJSONObject("result").toString()
                    val discoveryActivityList = Gson().fromJson(resultStr, MainActivityList::class.java)
                    CoroutineScope(Dispatchers.Main).launch {
                        showActivities(discoveryActivityList.activityZoneBanner)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.i("ActivityAreaHandle", e.toString())
                }
            }
        })
        TaskScheduler.getInstance().schedule(task)
    }

    fun showActivities(discoveryActivityList: List<DiscoveryActivityBean>?) {
        // A null or empty list hides the block and reports no stat events.
        if (discoveryActivityList.isNullOrEmpty()) {
            rootView?.visibility = View.GONE
            return
        }

        // The header is only switched on here. When the flag is false, it keeps whatever
        // visibility it had before.
        if (ActivityZoneManager.getInstance().getFlag("ACTIVITYZONE", false)) {
            headerView?.visibility = View.VISIBLE
        }
        cardContainer?.visibility = View.VISIBLE
        rootView?.visibility = View.VISIBLE
        // Old cards are removed first, so a refresh replaces them instead of appending duplicates.
        cardContainer?.removeAllViews()

        // Oppo and Vivo devices show at most three cards: 5 items give 3 and 2 items give 2. Other
        // devices show every item.
        val maxVocabulary = if (DeviceUtils.isOppo() || DeviceUtils.isVivo()) {
            if (discoveryActivityList.size > 3) 3 else discoveryActivityList.size
        } else {
            discoveryActivityList.size
        }

        discoveryActivityList.take(maxVocabulary).forEach { item ->
            val itemView = LayoutInflater.from(cardContainer?.context).inflate(R.layout.z, null, false)
            itemView.findViewById<TextView>(R.id.R0)!!.text = item.activityTitle
            val icon = itemView.findViewById<ImageView>(R.id.Q0)
            ImageLoader2.loadImage(cardContainer?.context, item.activityImg, icon, ImageLoader2.getDefaultOptions())
            itemView.setOnClickListener {
                // This cast assumes the container's context is an Activity.
                val activity = cardContainer?.context as Activity
                UrlRouter.openUrl(activity, item.activityUrl, null)
                //点击
                RedDotSettings.setActivityZoneClicked(true)
                headerView?.visibility = View.GONE
                StatEvent2.StatEventBuilder("mine")
                    .setEventName("mine_aid_activityCard_clicked")
                    .setColumn("column")
                    .setAdvId(item.advId)
                    .setAdid(item.adid)
                    .setNodeId(item.nodeId.toString())
                    .setModule("activityCard")
                    .build()
                    .report()
            }
            cardContainer?.addView(itemView)
            // The flag is "1" when the header was visible as this card was shown, and "0"
            // otherwise.
            val flag = if (headerView?.visibility == View.VISIBLE) "1" else "0"
            StatEvent.StatEventBuilder("mine").setEventName("mine_aid_activityCard_shown")
                .setColumn("aid").setAdvId(item.advId).setAdid(item.adid).setFlag(flag).setNodeId(item.nodeId.toString())
                .setModule("activityCard").build().report()
        }
        // This column-level event uses the first item's ids. The empty check above guarantees that
        // item exists.
        StatEvent.StatEventBuilder("mine").setEventName("mine_column_activityCard_shown")
            .setColumn("column").setAdvId(discoveryActivityList[0].advId).setNodeId(discoveryActivityList[0].nodeId.toString())
            .setModule("activityCard").build().report()
        rootView?.setOnClickListener {
            // The flag is read before the header is hidden below, so it records the state at the
            // moment of the click.
            val flag = if (headerView?.visibility == View.VISIBLE) "1" else "0"
            RedDotSettings.setActivityZoneClicked(true)
            headerView?.visibility = View.GONE
            openActivityZone(headerView?.context as Activity)
            StatEvent2.StatEventBuilder("mine").setEventName("mine_column_activityCard_clicked")
                .setColumn("aid").setFlag(flag).setNodeId((discoveryActivityList[0].nodeId.toString())).setModule("activityCard")
                .build().report()
        }
        cardContainer?.requestLayout()
    }

    /*刷新数据*/
    fun refresh() {
        // A refresh runs the full request again, and showActivities then rebuilds the cards.
        requestData()
    }

    companion object
}
