/*
 * Extends MutableLiveData so that each new value is also stored in a volatile field, which any
 * thread can read with lastValue() before a posted value reaches observers.
 */
package com.synerix.android.speedtest.lib.base.common

import androidx.annotation.RestrictTo
import androidx.lifecycle.MutableLiveData

/**
 * 这是一个特化的MutableLiveData，tell me more:
 * - 相较于MutableLiveData，这只是在每次[setValue]或[postValue]时，
 * 都将新的value更新到[volatileValue]字段里，volatile会让多个线程在
 * 查看这个字段时，读取到的都是最新value。。。
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
class LastValueLiveData<T>(value: T? = null): MutableLiveData<T>() {
    @Volatile
    private var volatileValue: T? = value

    fun lastValue(): T? = volatileValue

    /**
     * This goes through setValue, so it must run on the main thread.
     */
    fun clear() = setValue(null)

    override fun postValue(value: T?) {
        // A null post leaves lastValue() on the previous non-null value.
        value?.also {
            volatileValue = value
        }
        super.postValue(value)
    }

    override fun setValue(value: T?) {
        if (value != volatileValue) {
            volatileValue = value
        }
        super.setValue(value)
    }
}
