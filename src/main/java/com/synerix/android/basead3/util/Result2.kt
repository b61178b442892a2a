/*
 * Models a load outcome as either a Success holding a value or an Error holding an
 * AdLoadErrorInfo.
 */
package com.synerix.android.basead3.util

sealed class Result2<out R> {

    data class Success<out T>(val data: T) : Result2<T>()

    data class Error(val errorInfo: AdLoadErrorInfo) : Result2<Nothing>()

    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[errorInfo=$errorInfo]"
        }
    }

}
