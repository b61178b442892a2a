/*
 * Models each speed-test phase as a singleton contract that holds a result value and a Start/End
 * signal kept in a LastValueLiveData. Producers call start() and end(), which post to that
 * LiveData, and lifecycle owners subscribe with observe() to get onStart, or onEnd with the
 * current value. Each subclass sets its own rule for hasData and its own reset() that clears the
 * signal and restores its initial value. SpeedContract also forwards speed samples from its
 * SpeedLiveData to an onSpeed callback between Start and End.
 */
package com.synerix.android.speedtest.lib.base.contract

import androidx.annotation.RestrictTo
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.synerix.android.speedtest.lib.base.common.LastValueLiveData
import com.synerix.android.speedtest.lib.base.common.logMessage
import com.synerix.android.speedtest.lib.base.model.DownloadSpeedData
import com.synerix.android.speedtest.lib.base.model.LatencyResult
import com.synerix.android.speedtest.lib.base.model.ResultData
import com.synerix.android.speedtest.lib.base.model.SpeedLiveData
import com.synerix.android.speedtest.lib.base.model.UploadSpeedData
import java.util.LinkedHashMap

sealed class StateContract<T>(
    @Volatile
    var value: T? = null,
    protected val state: LastValueLiveData<ContractState> = LastValueLiveData()
) {
    val isEnd: Boolean
        get() = state.value == ContractState.End

    open val hasData
        get() = false

    fun end() {
        state.postValue(ContractState.End)
    }

    fun start() {
        state.postValue(ContractState.Start)
    }

    fun observe(
        owner: LifecycleOwner,
        onStart: (() -> Unit)? = null,
        onEnd: ((StateContract<T>, T?) -> Unit)? = null
    ) {
        state.observe(owner) {
            // A null state is skipped, so neither callback fires for it.
            it ?: return@observe
            when (it) {
                ContractState.Start -> onStart?.invoke()
                // onEnd receives the value as it is when the End state is delivered, not when
                // end() was called.
                ContractState.End -> onEnd?.invoke(this, value)
                else -> Unit
            }
        }
    }

    fun unobserve(owner: LifecycleOwner) {
        state.removeObservers(owner)
    }

    open fun reset(): StateContract<T> {
        state.clear()
        return this
    }

    override fun toString(): String {
        return javaClass.simpleName
    }

    object UnitContract : StateContract<Unit>(Unit)

    object ResultContract : StateContract<ResultData?>() {
        /**
         * True only when the result holds download speed data, whatever its other fields contain.
         */
        override val hasData: Boolean
            get() = value?.downloadSpeedData != null

        override fun reset(): ResultContract {
            super.reset()
            value = null
            return this
        }
    }

    object LatencyContract : StateContract<Map<String, LatencyResult>>(LinkedHashMap()) {
        /**
         * An entry counts as valid only when its ping is above zero, so an empty map or all-zero
         * pings give false.
         */
        override val hasData: Boolean
            get() = value?.any { it.value.ping > 0 } ?: false

        /**
         * Returns the first valid entry in insertion order, since value is a LinkedHashMap. It
         * throws if no entry has a positive ping, so check hasData first.
         */
        val validResult: LatencyResult
            get() = value!!.values.first { it.ping > 0 }

        val validExternalIp: String
            get() = validResult.externalIp

        val validJitter: Int
            get() = validResult.jitter

        val validPing: Int
            get() = validResult.ping

        override fun reset(): LatencyContract {
            super.reset()
            value = LinkedHashMap()
            return this
        }
    }

    /**
     * -1 marks "no ping yet"; hasData accepts 0, so a ping of 0.0 counts as data here.
     */
    object PingContract : StateContract<Float>(-1f) {
        override val hasData: Boolean
            get() = value?.let { it >= 0 } ?: false

        override fun reset(): PingContract {
            super.reset()
            value = -1f
            return this
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    open class SpeedContract<out T : SpeedLiveData>(value: T) :
        StateContract<SpeedLiveData>(value) {

        /**
         * Holds the forwarding observer registered on the last Start, so a later Start or End can
         * detach it.
         */
        private var speedObserver: Observer<Pair<Float, Long>>? = null

        override val hasData: Boolean
            get() = value?.hasValidSamples()?:false

        fun observe(
            owner: LifecycleOwner,
            onStart: (() -> Unit)? = null,
            onEnd: ((StateContract<SpeedLiveData>, SpeedLiveData?) -> Unit)? = null,
            onSpeed: ((Float, Long) -> Unit)? = null
        ) {
            state.observe(owner) {
                logMessage("$this.onState -> $it")
                it ?: return@observe
                when (it) {
                    ContractState.Start -> {
                        onStart?.invoke()
                        // Detaching the previous observer first keeps a repeated Start from
                        // delivering each sample to onSpeed twice.
                        val observer = speedObserver
                        if (observer != null) {
                            value?.removeObserver(observer)
                        }
                        onSpeed?.run {
                            speedObserver = Observer<Pair<Float, Long>> { pair ->
                                this(pair.first, pair.second)
                            }.also {
                                // The observer is bound to the owner's lifecycle, so it also stops
                                // when the owner is destroyed.
                                value?.observe(owner, it)
                            }
                        }
                    }
                    ContractState.End -> {
                        onEnd?.invoke(this, value)
                        // End detaches the forwarder and drops it, so no samples reach onSpeed
                        // after onEnd.
                        val observer = speedObserver
                        if (observer != null) {
                            value?.removeObserver(observer)
                        }
                        speedObserver = null
                    }
                    else -> Unit
                }
            }
        }

        override fun reset(): SpeedContract<T> {
            super.reset()
            // Keeps the same SpeedLiveData instance and resets its samples in place, so existing
            // references stay valid.
            value?.reset()
            return this
        }
    }

    /**
     * Each singleton owns one data instance that is reused across runs through reset().
     */
    object DownloadSpeedContract : SpeedContract<DownloadSpeedData>(DownloadSpeedData())
    object UploadSpeedContract : SpeedContract<UploadSpeedData>(UploadSpeedData())

}
