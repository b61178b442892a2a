/*
 * Collects speed samples in a synchronized list and posts pairs of progress and speed to
 * observers. Subclasses supply the expected count and the peak; the base values are zero.
 */
package com.synerix.android.speedtest.lib.base.model

import androidx.lifecycle.MutableLiveData
import com.synerix.android.speedtest.lib.base.util.NetworkStats2
import java.util.Collections

open class SpeedLiveData : MutableLiveData<Pair<Float, Long>>() {
    @Volatile
    private var validSpeedCount = 0

    protected val speeds = Collections.synchronizedList(ArrayList<Long>(1000))

    open val expectedSampleCount: Int get() = 0

    open val peakSpeed: Long
        get() = 0L

    open val averageSpeed: Long
        get() = synchronized(speeds) {
            NetworkStats2.filteredMean(
                speeds,
            )
        }

    /**
     * For example, 50 samples with 500 expected gives 0.1.
     */
    val progress: Float
        get() = speeds.size.toFloat() * 1f / expectedSampleCount

    fun getSpeedList(): List<Long> = speeds

    /**
     * With 500 expected, the 51st sample switches the posted speed from the mean to peakSpeed.
     */
    open fun hasEnoughSamples(): Boolean =
        speeds.size.toFloat() > expectedSampleCount * 0.1f

    open fun hasValidSamples(): Boolean = validSpeedCount > 0

    fun addSample(
        progress: Float,
        speed: Long,
    ) {
        // Zero and negative speeds are stored and feed the mean, but they don't count as valid.
        if (speed > 0) {
            validSpeedCount += 1
        }
        this.speeds += speed
        postValue(progress to if (hasEnoughSamples()) peakSpeed else averageSpeed)
    }

    fun recordSpeed(speed: Long) {
        // Passes the progress computed before this sample is added.
        addSample(progress, speed)
    }

    fun reset() {
        speeds.clear()
        validSpeedCount = 0
        postValue(0f to 0L)
    }
}
