/*
 * Factory for AppTrafficActivity that builds a new AppTrafficProvider each time it is invoked.
 */
package com.bravidor.speedtestmaster.toolbox.traffic_monitor.app

import com.bravidor.speedtestmaster.toolbox.traffic_monitor.provider.AppTrafficProvider

internal object ProviderInitializer : () -> AppTrafficProvider {
    override fun invoke(): AppTrafficProvider = AppTrafficProvider()
}
