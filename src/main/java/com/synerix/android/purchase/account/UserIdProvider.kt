/*
 * A fun interface, so a Kotlin lambda can supply the id directly.
 */
package com.synerix.android.purchase.account

/**
 * Supplies the default id of a paying user when none has been bound yet.
 */
fun interface UserIdProvider {
    fun provideUserId(): String
}
