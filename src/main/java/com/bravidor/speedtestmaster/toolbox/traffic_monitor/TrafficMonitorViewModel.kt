/*
 * Holds ObservableFields that the bound layouts watch: screen code sets them and the binding
 * redraws, since it has a lifecycle owner. textField, title and value hand out the same field
 * objects, not copies.
 */
package com.bravidor.speedtestmaster.toolbox.traffic_monitor

import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel

/**
 * State of the traffic monitor screen: the usage totals of the shown days (mobile, Wi-Fi, both),
 * the subtitle over them and whether data is still loading. The bindings read the totals under
 * the names of the views that show them: textField is the mobile total, title the Wi-Fi total and
 * value the sum. text is the header over the totals.
 */
open class TrafficMonitorViewModel : ViewModel() {
    val mobileText = ObservableField<String>()
    val wifiText = ObservableField<String>()
    val totalText = ObservableField<String>()
    val subtitle = ObservableField<String>()
    val text = ObservableField<String>()
    val visible = ObservableField(true)
    /**
     * Starts true, so a screen shows loading until it is set false; BaseActivity sets it false
     * when usage access is refused.
     */
    val loading = ObservableField(true)
    val connected = ObservableField(false)

    val textField get() = mobileText
    val title get() = wifiText
    val value get() = totalText
}
