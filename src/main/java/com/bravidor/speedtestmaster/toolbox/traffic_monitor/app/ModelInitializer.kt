/*
 * Factory that creates a new TrafficAppViewModel each time it is invoked.
 */
package com.bravidor.speedtestmaster.toolbox.traffic_monitor.app

internal object ModelInitializer : () -> TrafficAppViewModel {
    override fun invoke(): TrafficAppViewModel = TrafficAppViewModel()
}
