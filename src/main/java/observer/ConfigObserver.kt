/*
 * postValue lets any thread signal, and the value stays true, so observers that register later
 * receive it at once.
 */
package observer

import androidx.lifecycle.MutableLiveData

/**
 * Tells observers that a newly fetched remote config is active.
 */
object ConfigObserver {
    val configActivated = MutableLiveData<Boolean>()

    fun onConfigActivated() {
        configActivated.postValue(true)
    }
}
