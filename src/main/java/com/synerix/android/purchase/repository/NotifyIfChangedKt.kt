/*
 * Filters a list with a predicate and publishes the result to a LiveData of lists, either
 * appending to its current value or replacing it. In append mode an empty filtered result posts
 * nothing; otherwise the items are added to the held list and it is reposted. In replace mode it
 * posts only when the current value is null, empty or unequal, and returns the filtered list
 * either way.
 */
package com.synerix.android.purchase.repository

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.synerix.android.purchase.PurchaseAgent

inline fun <T : MutableLiveData<MutableList<D>>, D> T.notifyIfChanged(
    tag: String,
    list: List<D>,
    append: Boolean,
    predicate: (D) -> Boolean
): List<D> {
    val filteredNewList = ArrayList(list.filter { predicate(it) })
    if (append) {
        val appendList = filteredNewList
        if (appendList.isEmpty()) {
            if (PurchaseAgent.isDebug) {
                Log.d("PurchaseAgent::", "notifyIfChanged[$tag][append]: [], return")
            }
            return appendList
        }

        // Items are added to the list object the LiveData already holds, not to a copy.
        val baseList = value ?: ArrayList()
        baseList.addAll(appendList)

        postValue(baseList)
        if (PurchaseAgent.isDebug) {
            Log.d("PurchaseAgent::", "notifyIfChanged[$tag][append]: $baseList")
        }
        return baseList
    } else {
        val oldList: MutableList<D>? = value
        // Element-wise list equality; an empty new list still posts when the old one is empty,
        // since isNullOrEmpty short-circuits.
        val changed = oldList.isNullOrEmpty() || filteredNewList != oldList
        if (changed) {
            postValue(filteredNewList)
            if (PurchaseAgent.isDebug) {
                Log.d("PurchaseAgent::", "notifyIfChanged[$tag]: $filteredNewList")
            }
        } else if (PurchaseAgent.isDebug) {
            Log.d("PurchaseAgent::", "notifyIfChanged[$tag]: no new list")
        }
        return filteredNewList
    }
}
