/*
 * A holder of data-binding fields. Each ObservableField notifies bound views when it is set, and
 * all of them start null until set. liveFlag is a MutableLiveData for observers outside data
 * binding.
 */
package com.bravidor.speedtestmaster.result

import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** What the speed-result page (layout speed_result) shows of a finished test, field by field. */
class ResultViewModel : ViewModel() {
    val speedValue = ObservableField<String>()
    val speedLabel = ObservableField<String>()
    val download = ObservableField<String>()
    val downloadValue = ObservableField<String>()
    val upload = ObservableField<String>()
    val ping = ObservableField<String>()
    val pingText = ObservableField<String>()
    val pingValue = ObservableField<String>()
    val pingVisible = ObservableField<Boolean>()
    val jitter = ObservableField<String>()
    val jitterLabel = ObservableField<String>()
    val jitterValue = ObservableField<String>()
    val isp = ObservableField<String>()
    val ispName = ObservableField<String>()
    val ip = ObservableField<String>()
    val server = ObservableField<String>()
    val serverLabel = ObservableField<String>()
    val serverName = ObservableField<String>()
    val location = ObservableField<String>()
    val time = ObservableField<String>()
    val timeValue = ObservableField<String>()
    val share = ObservableField<String>()
    val textColor = ObservableField<Int>()
    val toolsLayout = ObservableField<Boolean>()
    val toolsVisible = ObservableField<Boolean>()
    val logoVisible = ObservableField<Boolean>()
    val buttonsVisible = ObservableField<Boolean>()
    val loadingFlag = ObservableField<Boolean>()
    val liveFlag = MutableLiveData<Boolean>()
    /**
     * Typed as read-only LiveData over a MutableLiveData that starts with no value; nothing in
     * this class sets it.
     */
    val title: LiveData<String> = MutableLiveData()
}
