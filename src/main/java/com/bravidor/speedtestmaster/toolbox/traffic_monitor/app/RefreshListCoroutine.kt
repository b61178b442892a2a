/*
 * Coroutine body that re-shows the activity's stored appList in its adapter without querying the
 * provider again; the scope argument is unused.
 */
package com.bravidor.speedtestmaster.toolbox.traffic_monitor.app

import kotlinx.coroutines.CoroutineScope

internal class RefreshListCoroutine(
        private val activity: AppTrafficActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        activity.adapter().setData(activity.appList)
    }
}
