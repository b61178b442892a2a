/*
 * Main-dispatcher step that clears the loading flag and shows the newly queried list. It then
 * replaces the activity's appList contents with the list, so later refreshes can show the same
 * rows again.
 */
package com.bravidor.speedtestmaster.toolbox.traffic_monitor.app

import kotlinx.coroutines.CoroutineScope

internal class UpdateListCoroutine(
        private val activity: AppTrafficActivity,
        private val list: ArrayList<AppTrafficVO>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        activity.binding()?.trafficMonitorViewModel?.loading?.set(false)
        activity.adapter().setData(list)
        activity.appList.clear()
        activity.appList.addAll(list)
    }
}
