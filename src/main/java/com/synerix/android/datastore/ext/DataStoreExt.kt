/*
 * Gives a preferences DataStore typed read and write helpers keyed by plain string names. Each
 * getter suspends for the first snapshot emitted by data and falls back to its default when the
 * key is absent. Each putter builds the same typed key from the name and writes it in one edit
 * call, so a value stored with putInt is read back with getInt under the same name.
 */
package com.synerix.android.datastore.ext

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.first

suspend fun DataStore<Preferences>.getBoolean(
    keyName: String,
    defaultValue: Boolean = false
): Boolean {
    // The typed key is rebuilt from the name on each call, and first() takes only the current
    // snapshot, so later changes are not observed.
    return this.data.first()?.get(booleanPreferencesKey(keyName)) ?: defaultValue
}

suspend fun DataStore<Preferences>.getDouble(keyName: String, defaultValue: Double = 0.0): Double {
    return this.data.first()?.get(doublePreferencesKey(keyName)) ?: defaultValue
}

suspend fun DataStore<Preferences>.getFloat(keyName: String, defaultValue: Float = 0f): Float {
    return this.data.first()?.get(floatPreferencesKey(keyName)) ?: defaultValue
}

suspend fun DataStore<Preferences>.getInt(keyName: String, defaultValue: Int = 0): Int {
    // Example: getInt("count", 5) returns 5 until putInt("count", 3) has completed, then 3.
    return this.data.first()?.get(intPreferencesKey(keyName)) ?: defaultValue
}

suspend fun DataStore<Preferences>.getLong(keyName: String, defaultValue: Long = 0L): Long {
    return this.data.first()?.get(longPreferencesKey(keyName)) ?: defaultValue
}

suspend fun DataStore<Preferences>.getString(
    keyName: String,
    defaultValue: String? = null
): String? {
    // With the null default, an absent key yields null rather than an empty string.
    return this.data.first()?.get(stringPreferencesKey(keyName)) ?: defaultValue
}

suspend fun DataStore<Preferences>.putBoolean(keyName: String, value: Boolean) {
    // edit applies the change as one read-modify-write transaction and returns after it is
    // persisted; other keys keep their values.
    this.edit { it[booleanPreferencesKey(keyName)] = value }
}

suspend fun DataStore<Preferences>.putDouble(keyName: String, value: Double) {
    this.edit { it[doublePreferencesKey(keyName)] = value }
}

suspend fun DataStore<Preferences>.putFloat(keyName: String, value: Float) {
    this.edit { it[floatPreferencesKey(keyName)] = value }
}

suspend fun DataStore<Preferences>.putInt(keyName: String, value: Int) {
    this.edit { it[intPreferencesKey(keyName)] = value }
}

suspend fun DataStore<Preferences>.putLong(keyName: String, value: Long) {
    this.edit { it[longPreferencesKey(keyName)] = value }
}

suspend fun DataStore<Preferences>.putString(keyName: String, value: String) {
    // The value parameter is non-null, so this helper cannot store null.
    this.edit { it[stringPreferencesKey(keyName)] = value }
}
