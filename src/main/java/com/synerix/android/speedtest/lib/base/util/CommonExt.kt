/*
 * Coroutine and conversion helpers: awaitCount gathers results from a list of Deferred values
 * until enough arrive or a ticker deadline passes, then awaits whatever is left; the other two
 * functions are standalone conversions.
 */
package com.synerix.android.speedtest.lib.base.util

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.selects.select

@ExperimentalCoroutinesApi
suspend fun <T> List<Deferred<T>>.awaitCount(count: Int, timeoutMs: Long): List<T> {
    val set = CopyOnWriteArraySet(this)
    val allResult = mutableListOf<T>()
    // When count covers the whole list, the select race is skipped and each deferred is awaited in
    // list order.
    var waitForAll = count >= size
    if (!waitForAll) {
        val maxCount = count.coerceAtMost(size)
        val ticker = ticker(timeoutMs)
        try {
            while (select {
                    for (deferred in set) deferred.onAwait {
                        set.remove(deferred)
                        allResult.add(it)
                        // Returning false ends the loop; with count 2 of 5, the first two results
                        // to finish are returned.
                        allResult.size != maxCount
                    }
                    // The first tick comes after timeoutMs, and the unfinished deferreds are
                    // cancelled, so the later await loop skips them.
                    ticker.onReceive {
                        CancellationException().apply {
                            set.forEach { it.cancel(this) }
                        }.let { throw it }
                    }
                });
        } catch (e: Exception) {
            // On timeout or failure, collect whatever the remaining deferreds yield
            waitForAll = true
        }
    }
    if (!waitForAll) {
        return allResult
    }
    for (deferred in set) {
        try {
            allResult.add(deferred.await())
        } catch (e: Exception) {
        }
    }
    return allResult
}

inline fun <reified T> genericType(): Type = object : TypeToken<T>() {}.type

/**
 * Integer division truncates: 1999999 gives 1.
 */
fun nanosToMillis(nanos: Long) = nanos / 1000000
