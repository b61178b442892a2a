/*
 * Runs a five-step network check screen: network settings, signal strength, DNS, internet
 * connection and the speed-test server are checked one after another, each on a thread-pool task,
 * while a rotating icon spins and a percent counts up to 100. Control moves through a chain of
 * runnables posted to a main-looper handler: start an item, show it as Checking, run its task,
 * record its state, refresh the list, run the percent to the item's end, then start the next item.
 * Every step of this chain shares the fields currCheckIndex, currProgress and targetProgress, and
 * a single ProgressRunnable instance paces the percent. After the last item the list shows every
 * result, the last problem hint appears in a snackbar, and buttons for a quick speed test or the
 * ping tool become visible.
 */
package com.bravidor.speedtestmaster.activity

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.telephony.TelephonyManager
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.vipulasri.timelineview.TimelineView
import com.google.android.material.snackbar.Snackbar
import com.internet.speedtest.check.wifi.meter.R
import com.bravidor.speedtestmaster.core.ThreadPoolManager as TaskExecutor
import com.bravidor.speedtestmaster.application.SpeedTestApplication
import com.bravidor.speedtestmaster.base.AppUtil
import com.bravidor.speedtestmaster.base.UIRepository
import com.bravidor.speedtestmaster.base.UrlCtrlUtil
import com.bravidor.speedtestmaster.core.ConnectivityResources
import com.bravidor.speedtestmaster.model.CheckItemData
import com.bravidor.speedtestmaster.model.NetCheckState
import com.bravidor.speedtestmaster.swipe2finish.SwipeBackActivity
import com.bravidor.speedtestmaster.utils.DensityUtil
import com.bravidor.speedtestmaster.utils.SpeedTestUtils
import com.bravidor.speedtestmaster.utils.VectorDrawableUtils
import me.grantland.widget.AutofitTextView
import org.xbill.DNS.Address
import java.net.UnknownHostException

class NetCheckActivity : SwipeBackActivity() {
    /**
     * Five items built in onCreate, at positions 0 to 4; an item's position selects its task in
     * doNetChecking and its 20-point slice of the percent.
     */
    private lateinit var checkingItems: ArrayList<CheckItemData>
    /**
     * Percent shown, raised one step at a time by autoProgress; it only climbs until resetProgress
     * sets it back to 0 at the end.
     */
    private var currProgress: Int = 0
    /**
     * The value autoProgress stops at; setTargetProgress replaces it, first with the middle of the
     * current item's slice, then with its end.
     */
    private var targetProgress: Int = 0
    /**
     * Index of the item being checked; finishItemChecking advances it from 0 to 4.
     */
    private var currCheckIndex: Int = 0
    /**
     * Built by showStateSnackbar for each Warning or Failed item, each replacing the one before,
     * so only the last is shown when the check ends; it stays null when every item succeeds, and
     * then nothing is shown.
     */
    private var snackbar: Snackbar? = null

    /**
     * Runs on the main looper, so task threads hand their results here before views are touched.
     */
    private val handler = NetCheckHandler(this)
    /**
     * One instance reposted for every percent step; setTargetProgress removes it from the percent
     * view before changing pace, so two paces never run at once.
     */
    private val progressRunnable = ProgressRunnable(this)

    /**
     * Name size in sp for items not being checked; the Checking row uses textSizeHighlight.
     */
    private var textSizeNormal: Float = 14.toFloat()
    private var textSizeHighlight: Float = 18.toFloat()

    /**
     * Leaves targetProgress as it is; called once the whole check has ended.
     */
    private fun resetProgress() {
        currProgress = 0
        currCheckIndex = 0
    }

    private fun showSnackbar() {
        snackbar?.show()
    }

    /**
     * Sets the percent to 0 and starts the rotate animation on the icon; stopCheckAnimation clears
     * it when all items are done.
     */
    private fun startCheckAnimation() {
        val tvPercent = findViewById<TextView>(R.id.tvCheckPercent)
        tvPercent.text = "0"
        val ivIcon = findViewById<ImageView>(R.id.ivNetChecking)
        val anim = AnimationUtils.loadAnimation(this, R.anim.rotate_anim)
        ivIcon.startAnimation(anim)
    }

    /**
     * Marks the current item Checking and refreshes the list so its row turns bold and larger,
     * then after 300 ms StartCheckingRunnable runs its check, reading currCheckIndex again at that
     * time.
     */
    private fun startCheckingItem() {
        logMessage("startCheckingItem: ")
        val checkItem = checkingItems[currCheckIndex]
        checkItem.currState = NetCheckState.Checking
        updateCheckList()
        handler.postDelayed(StartCheckingRunnable(this), 300)
    }

    private fun sendProgressMessage() {
        handler.sendEmptyMessage(1000)
    }

    private fun stopCheckAnimation() {
        val ivIcon = findViewById<ImageView>(R.id.ivNetChecking)
        ivIcon.clearAnimation()
    }

    /**
     * Rebinds every row; the adapter holds this same list, so state changes made on the items show
     * up here.
     */
    private fun updateCheckList() {
        logMessage("updateCheckList: ")
        val checkList = findViewById<RecyclerView>(R.id.rvCheckListView)
        checkList.adapter?.notifyDataSetChanged()
    }

    /**
     * Back uses the same slide-out transition as the home button.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the theme gives no action bar; the home arrow is handled in
        // onOptionsItemSelected.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        setContentView(R.layout.activity_check)

        startCheckAnimation()
        checkingItems = createCheckItems()
        val checkList = findViewById<RecyclerView>(R.id.rvCheckListView)
        checkList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        checkList.adapter = CheckItemAdapter(this, checkingItems)
        // The first item starts 800 ms after creation, once the list is bound.
        handler.postDelayed(StartNetCheckRunnable(this), 800)

        // The listeners are set now; FinishNetCheckRunnable makes the two buttons visible at the
        // end.
        findViewById<AutofitTextView>(R.id.tvQuickTest)?.setOnClickListener(QuickTestClickListener(this))
        findViewById<AutofitTextView>(R.id.tvAdvancedTest)?.setOnClickListener(AdvancedTestClickListener(this))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Runs on the main thread from StartCheckingRunnable. Item n owns the percent slice 20n to
     * 20(n+1); while its task runs, the percent climbs to the middle of that slice over about a
     * second, and CheckResultSuccessRunnable later runs it to the end. For item 2: target 60,
     * middle round(2.5 * 20) = 50; starting from 40 that is 10 steps of 1000 / 10 = 100 ms.
     */
    private fun doNetChecking(checkItemId: Int) {
        val checkItem = checkingItems[checkItemId]
        val targetProgress = 20 * (checkItemId + 1)
        val midTargetProgress = Math.round((checkItemId + 0.5f) * 20)
        logMessage("doNetChecking: $checkItemId, targetProgress: ${targetProgress}, midTargetProgress: $midTargetProgress")
        logMessage(" list states: ${checkingItems.map { it.currState }}")
        setTargetProgress(midTargetProgress, duration = 1000L)
        // Each task runs on the pool thread and reports through onItemChecked or checkNetworkItem;
        // an id outside 0 to 4 starts no task, so nothing advances the chain.
        when (checkItemId) {
            0 -> {
                TaskExecutor.getInstance().execute(SettingsCheckTask(this, checkItem, targetProgress))
            }
            1 -> {
                TaskExecutor.getInstance().execute(SignalCheckTask(this, checkItem, targetProgress))
            }
            2 -> {
                TaskExecutor.getInstance().execute(DnsCheckTask(this, checkItem, targetProgress))
            }
            3 -> {
                TaskExecutor.getInstance().execute(ConnectionCheckTask(this, checkItem, targetProgress))
            }
            4 -> {
                TaskExecutor.getInstance().execute(ServerCheckTask(this, checkItem, targetProgress))
            }
        }
    }

    /**
     * Values over 100 are not written, so the display stops at 100.
     */
    private fun updatePercent(currProgress: Int) {
        if (currProgress <= 100) {
            val tvPercent = findViewById<TextView>(R.id.tvCheckPercent)
            tvPercent.text = "$currProgress"
        }
    }

    /**
     * 创建待检测的网络项目
     */
    private fun createCheckItems(): ArrayList<CheckItemData> {
        // Order matters: the position in this list is the item's index and decides its task and
        // percent slice. The second argument is the name shown in the list, the third the hint
        // shown in the snackbar on a problem.
        val result = arrayListOf(
                createCheckItem(0, R.string.network_settings, 0),
                createCheckItem(1, R.string.signal_strength, R.string.network_strength_poor_hint),
                createCheckItem(2, R.string.network_dns_state, R.string.network_dns_error_hint),
                createCheckItem(3, R.string.internet_connection, R.string.network_connectivity_poor_hint),
                createCheckItem(4, R.string.server_connection, R.string.network_server_error_hint))
        return result
    }

    /**
     * Runs on the main thread from message 1100, after the last item's percent has reached 100. It
     * stops the icon, shows the final states, shows the last problem snackbar if there is one,
     * resets the counters and, 500 ms later, reveals the next-step buttons.
     */
    private fun onNetCheckFinished() {
        logMessage("doFinishNetChecking: ")
        stopCheckAnimation()
        updateCheckList()
        showSnackbar()
        resetProgress()
        handler.postDelayed(FinishNetCheckRunnable(this), 500)
    }

    /**
     * Reached through AutoEndRunnable once the percent hits an item's end. Items 0 to 3 move on to
     * the next index; item 4 ends the whole check.
     */
    private fun finishItemChecking() {
        logMessage("finishItemChecking: ")
        if (currCheckIndex < 4) {
            currCheckIndex++
            startCheckingItem()
        } else {
            finishNetChecking()
        }
    }

    /**
     * Goes through handler message 1100 rather than calling onNetCheckFinished directly.
     */
    private fun finishNetChecking() {
        logMessage("finishNetChecking: ")
        handler.sendEmptyMessage(1100)
    }

    /**
     * Called from ConnectionCheckTask on the pool thread. The first three sites of the resource
     * array are tried in order, and the first that answers 204 returns true; two misses and a hit
     * on the third cost three calls. An empty array gives false.
     */
    private fun hasInternetAccess(): Boolean {
        val sites = applicationContext.resources.getStringArray(R.array.connection_check_sites)
        sites.take(3).forEach { site ->
            val statusCode = SpeedTestUtils.isHttpResponseCode204(site, 2000)
            if (statusCode) {
                return true
            }
        }
        return false
    }

    private fun onItemFailed(index: Int) {
    }

    /**
     * Builds the indefinite snackbar but does not show it; showSnackbar shows it at the end.
     * Warning and Failed get different left icons, any other state gets none.
     */
    private fun showStateSnackbar(@StringRes hasProblemTip: Int, state: NetCheckState) {
        snackbar = Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinatorLayout), getString(hasProblemTip), Snackbar.LENGTH_INDEFINITE)
        val snackbarView = snackbar!!.view
        val snackText = snackbarView.findViewById<View>(R.id.snackbar_text) as TextView
        snackbarView.setBackgroundColor(ContextCompat.getColor(this, R.color.green_color2))
        snackText.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.check_item_background)))
        if (state == NetCheckState.Warning) {
            snackText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.net_check_prompt_problem, 0, 0, 0)
        } else if (state == NetCheckState.Failed) {
            snackText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.net_check_prompt_failed, 0, 0, 0)
        }
        snackText.compoundDrawablePadding = DensityUtil.getPixel(this, 10)
    }

    /**
     * DNS step, run by DnsCheckTask on the pool thread. A name resolved through dnsjava's
     * Address.getByName means Success; an UnknownHostException or a null result falls through to
     * Failed, which also builds the failure snackbar. Either way the same end runnable is posted
     * to the main handler with the given index.
     */
    fun checkNetworkItem(currCheckItem: CheckItemData, index: Int) {
        try {
            val inetAddress = Address.getByName("bing.com")
            if (inetAddress != null) {
                // DNS可用
                currCheckItem.currState = NetCheckState.Success
                handler.post(CheckResultSuccessRunnable(this, index))
                return
            }
        } catch (ignored: UnknownHostException) {}
        // DNS解析失败
        currCheckItem.currState = NetCheckState.Failed
        showStateSnackbar(currCheckItem.failedPrompt, NetCheckState.Failed)
        handler.post(CheckResultFailedRunnable(this, index))
        onItemFailed(3)

    }

    /**
     * Changes the pace and target of the percent. The pending step is removed first, then the
     * duration is split over the remaining steps: target 20 from 10 over 500 ms gives 10 steps of
     * 50 ms. With hasNext true, reaching the target ends the item through AutoEndRunnable; the
     * mid-item call leaves it false, so only the task's result moves on.
     */
    private fun setTargetProgress(targetProgress: Int, duration: Long, hasNext: Boolean = false) {
        val tvPercent = findViewById<TextView>(R.id.tvCheckPercent)
        tvPercent.removeCallbacks(progressRunnable)
        this.targetProgress = targetProgress
        val remainedProgress = this.targetProgress - currProgress
        // An equal target gives interval 0 instead of dividing by zero.
        val interval = if (remainedProgress == 0) 0L else (duration / remainedProgress)
        autoProgress(interval, hasNext)
    }

    /**
     * Always takes one step at once, then reposts the shared ProgressRunnable on the percent view
     * until the target is reached. Each repost carries interval and autoEnd forward, so every
     * later step keeps the same pace.
     */
    private fun autoProgress(interval: Long, autoEnd: Boolean) {
        currProgress++
        updatePercent(currProgress)
        if (currProgress < targetProgress) {
            val tvPercent = findViewById<TextView>(R.id.tvCheckPercent)
            progressRunnable.start(interval, autoEnd)
            tvPercent.postDelayed(progressRunnable, interval)
        } else {
            // Only the end-of-item pace sets autoEnd; after a 300 ms pause either the next item
            // starts or the check ends.
            if (autoEnd) {
                handler.postDelayed(AutoEndRunnable(this), 300)
            }
        }
        logMessage("autoProgress currProgress:$currProgress,  currTargetProgress:$targetProgress, autoEnd:$autoEnd")
    }

    /**
     * Every item uses the same three state icons; only the name and hint differ.
     */
    private fun createCheckItem(index: Int, @StringRes name: Int, @StringRes failText: Int): CheckItemData {
        return CheckItemData(index, name, R.drawable.net_check_state_success, R.drawable.net_check_state_warning,
                R.drawable.net_check_state_failed, failText)
    }

    /**
     * Rows inflated without a parent get no layout params; this sets full width and is called from
     * the view holder's init.
     */
    private fun setItemLayoutParams(view: View) {
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    // Logging is disabled.
    private fun logMessage(message: String) {
    }

    /** Ends an item's check in the given state; a problem gets its hint, shown when all are done. */
    private fun onItemChecked(item: CheckItemData, state: NetCheckState) {
        // Called on the pool thread: the state is written there, while the snackbar and view work
        // are posted to the main handler. The snackbar post comes before the end runnable, so they
        // run in that order.
        item.currState = state
        if (state == NetCheckState.Success) {
            handler.post(CheckResultSuccessRunnable(this, item.checkItemId))
        } else {
            handler.post { showStateSnackbar(item.failedPrompt, state) }
            handler.post(CheckResultFailedRunnable(this, item.checkItemId))
        }
    }

    /** The percent (1000) and the end of the whole check (1100), on the main thread. */
    private class NetCheckHandler(private val act: NetCheckActivity) : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Reads currProgress when the message is handled, not when it was sent.
                1000 -> act.updatePercent(act.currProgress)
                1100 -> act.onNetCheckFinished()
            }
        }
    }

    /** One step of the percent; start sets the pace and whether the item ends at the target. */
    private class ProgressRunnable(private val act: NetCheckActivity) : Runnable {
        private var interval = 0L
        private var autoEnd = false

        /**
         * Called before each repost so the next run uses these values.
         */
        fun start(interval: Long, autoEnd: Boolean) {
            this.interval = interval
            this.autoEnd = autoEnd
        }

        override fun run() = act.autoProgress(interval, autoEnd)
    }

    private class StartNetCheckRunnable(private val act: NetCheckActivity) : Runnable {
        /**
         * Starts item currCheckIndex, which is 0 at this point.
         */
        override fun run() = act.startCheckingItem()
    }

    private class StartCheckingRunnable(private val act: NetCheckActivity) : Runnable {
        /**
         * Reads currCheckIndex when it runs, 300 ms after startCheckingItem.
         */
        override fun run() = act.doNetChecking(act.currCheckIndex)
    }

    private class AutoEndRunnable(private val act: NetCheckActivity) : Runnable {
        override fun run() = act.finishItemChecking()
    }

    /** After the last item the two ways on, a speed test and the advanced (ping) test, appear. */
    private class FinishNetCheckRunnable(private val act: NetCheckActivity) : Runnable {
        override fun run() {
            act.findViewById<View>(R.id.tvQuickTest)?.visibility = View.VISIBLE
            act.findViewById<View>(R.id.tvAdvancedTest)?.visibility = View.VISIBLE
        }
    }

    /** An item's check has ended: the list shows its state and the percent runs to the item's end. */
    private class CheckResultSuccessRunnable(private val act: NetCheckActivity, private val index: Int) : Runnable {
        override fun run() {
            act.updateCheckList()
            // 20 * (index + 1) is the end of the item's slice; index 4 gives 100. hasNext true
            // makes reaching it start AutoEndRunnable.
            act.setTargetProgress(20 * (index + 1), 500L, hasNext = true)
        }
    }

    /**
     * Delegates to CheckResultSuccessRunnable, so a failed or warned item ends exactly like a
     * successful one; the difference lies only in its state and snackbar.
     */
    private class CheckResultFailedRunnable(act: NetCheckActivity, index: Int) : Runnable by CheckResultSuccessRunnable(act, index)

    /** The quick test: back on the main screen, its speed test starts as a retest does. */
    private class QuickTestClickListener(private val act: NetCheckActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            act.startActivity(Intent(act, MainActivity::class.java))
            UIRepository.getRetest().postValue("")
            act.finish()
        }
    }

    /** The advanced test: the ping tool. */
    private class AdvancedTestClickListener(private val act: NetCheckActivity) : View.OnClickListener {
        override fun onClick(v: View) = UrlCtrlUtil.processAction(act, "tool_ping")
    }

    /** Network settings: a network is connected. */
    private class SettingsCheckTask(private val act: NetCheckActivity, private val item: CheckItemData, targetProgress: Int) : Runnable {
        /**
         * Success only when AppUtil reports a connection; otherwise Failed, never Warning.
         */
        override fun run() = act.onItemChecked(item, if (AppUtil.isNetworkConnected(act)) NetCheckState.Success else NetCheckState.Failed)
    }

    /** Signal strength: level 2 of 4 or better on Wi-Fi (RSSI) or on the mobile network, else a warning. */
    private class SignalCheckTask(private val act: NetCheckActivity, private val item: CheckItemData, targetProgress: Int) : Runnable {
        override fun run() {
            // Wi-Fi RSSI is mapped to levels 0 to 4 by WifiManager.calculateSignalLevel; the
            // mobile path uses the telephony signal level, and a missing service or signal counts
            // as 0.
            val level = if (SpeedTestUtils.isWifiConnected(act)) {
                WifiManager.calculateSignalLevel(AppUtil.getRssi(act), 5)
            } else {
                (act.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?)?.signalStrength?.level ?: 0
            }
            // A weak signal gives Warning, the only task whose problem state is Warning and whose
            // row turns yellow.
            act.onItemChecked(item, if (level >= 2) NetCheckState.Success else NetCheckState.Warning)
        }
    }

    /**
     * Delegates to checkNetworkItem, which sets the state and posts its results itself instead of
     * going through onItemChecked.
     */
    private class DnsCheckTask(private val act: NetCheckActivity, private val item: CheckItemData, targetProgress: Int) : Runnable {
        override fun run() = act.checkNetworkItem(item, item.checkItemId)
    }

    private class ConnectionCheckTask(private val act: NetCheckActivity, private val item: CheckItemData, targetProgress: Int) : Runnable {
        /**
         * Uses the site list from resources, unlike ServerCheckTask, which uses the app's
         * configured list.
         */
        override fun run() = act.onItemChecked(item, if (act.hasInternetAccess()) NetCheckState.Success else NetCheckState.Failed)
    }

    /** The speed-test server: one of its connectivity checks (from its resource list) answers 204. */
    private class ServerCheckTask(private val act: NetCheckActivity, private val item: CheckItemData, targetProgress: Int) : Runnable {
        override fun run() {
            // The configured connectivity items when present, otherwise the built-in defaults.
            val items = SpeedTestApplication.getInstance2().testUrlsConfig?.connectivityDetects
                    ?: ConnectivityResources.getDefaultConnectivityItems()
            // any stops at the first item that answers 204, trying at most three, in order.
            val answers = items.take(3).any { SpeedTestUtils.isHttpResponseCode204(it.url, 2000) }
            act.onItemChecked(item, if (answers) NetCheckState.Success else NetCheckState.Failed)
        }
    }

    companion object {}

    /**
     * Inner class so it can read the activity's text sizes and getString. A row shows a timeline
     * marker while its item is None or Checking, and a state icon once the item is done.
     */
    inner class CheckItemAdapter(private val context: Context, private val checkItems: ArrayList<CheckItemData>)
        : RecyclerView.Adapter<CheckItemViewHolder>() {

        override fun onBindViewHolder(holder: CheckItemViewHolder, position: Int) {
            val checkItem = checkItems[position]
            bindItem(holder, checkItem, position)
        }

        override fun getItemCount() = checkItems.size

        /**
         * The library's line type for this position among itemCount rows; bindItem reuses it for
         * initLine.
         */
        override fun getItemViewType(position: Int): Int {
            return TimelineView.getTimeLineViewType(position, itemCount)
        }

        /**
         * True when the item before is still None or Checking, that is, not finished; always false
         * for the first row.
         */
        private fun isPreviousDone(index: Int): Boolean {
            return if (index > 0) {
                val previousItem = checkItems[index - 1]
                previousItem.currState == NetCheckState.None || previousItem.currState == NetCheckState.Checking
            } else {
                false
            }
        }

        /**
         * Only Checking keeps isActive, which picks the active marker tinted gray; the finished
         * states swap the timeline for their icon, with green, yellow or orange text.
         */
        private fun bindItem(holder: CheckItemViewHolder, checkItem: CheckItemData, index: Int) {
            holder.getNameView()?.text = getString(checkItem.checkName)
            if (!isPreviousDone(index)) {
                holder.getTimelineView()?.initLine(1)
            }
            holder.getTimelineView()?.initLine(getItemViewType(index))

            var isActive = true
            when (checkItem.currState) {
                NetCheckState.None -> {
                    holder.getTimelineView()?.visibility = View.VISIBLE
                    holder.getIconView()?.visibility = View.GONE

                    holder.getNameView()?.let {
                        it.setTextColor(getColorState(R.color.text_gray2))
                        it.setTypeface(null, Typeface.NORMAL)
                        it.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeNormal)
                    }

                    isActive = false
                }
                NetCheckState.Checking -> {
                    holder.getTimelineView()?.visibility = View.VISIBLE
                    holder.getIconView()?.visibility = View.GONE

                    holder.getNameView()?.let {
                        it.setTextColor(getColorState(android.R.color.white))
                        it.setTypeface(null, Typeface.BOLD)
                        it.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeHighlight)
                    }
                }
                NetCheckState.Success -> {
                    holder.getTimelineView()?.visibility = View.GONE
                    holder.getIconView()?.let {
                        it.visibility = View.VISIBLE
                        it.setImageResource(checkItem.successIcon)
                    }

                    holder.getNameView()?.let {
                        it.setTextColor(getColorState(R.color.green_color2))
                        it.setTypeface(null, Typeface.NORMAL)
                        it.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeNormal)
                    }

                    isActive = false
                }
                NetCheckState.Warning -> {
                    holder.getTimelineView()?.visibility = View.GONE
                    holder.getIconView()?.let {
                        it.visibility = View.VISIBLE
                        it.setImageResource(checkItem.warningIcon)
                    }
                    holder.getNameView()?.let {
                        it.setTextColor(getColorState(R.color.yellow_color))
                        it.setTypeface(null, Typeface.NORMAL)
                        it.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeNormal)
                    }

                    isActive = false
                }
                NetCheckState.Failed -> {
                    holder.getTimelineView()?.visibility = View.GONE
                    holder.getIconView()?.let {
                        it.visibility = View.VISIBLE
                        it.setImageResource(checkItem.failedIcon)
                    }
                    holder.getNameView()?.let {
                        it.setTextColor(getColorState(R.color.orange_color))
                        it.setTypeface(null, Typeface.NORMAL)
                        it.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeNormal)
                    }

                    isActive = false
                }
            }

            holder.getTimelineView()?.setMarker(
                    if (isActive) VectorDrawableUtils.getDrawable(context, R.drawable.ic_marker_active, android.R.color.darker_gray)
                    else ContextCompat.getDrawable(context, R.drawable.ic_marker),
                    ContextCompat.getColor(context, R.color.text_gray2))
        }

        /**
         * Inflated without a parent; the holder's init supplies the layout params.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CheckItemViewHolder {
            val itemView = View.inflate(context, R.layout.check_item_layout, null)
            return CheckItemViewHolder(itemView)
        }

        private fun getColorState(@ColorRes colorId: Int): ColorStateList {
            return ColorStateList.valueOf(ContextCompat.getColor(context, colorId))
        }
    }

    /**
     * Inner class so its init can call the activity's setItemLayoutParams. The views are looked up
     * once and may be null if the layout lacks them, so callers use safe calls.
     */
    inner class CheckItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var timelineView: TimelineView? = itemView.findViewById(R.id.tlvTimeLine)
        private var nameView: TextView? = itemView.findViewById(R.id.tvCheckItemName)
        private var stateIcon: ImageView? = itemView.findViewById(R.id.ivStateIcon)

        init {
            setItemLayoutParams(itemView)
        }

        fun getNameView() = nameView
        fun getIconView() = stateIcon
        fun getTimelineView() = timelineView
    }

}
