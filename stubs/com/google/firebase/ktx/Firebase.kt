/* Stand-in for Firebase KTX (Firebase is not served by Maven Central): the entry point of the
 * Kotlin extensions. */
package com.google.firebase.ktx

object Firebase
