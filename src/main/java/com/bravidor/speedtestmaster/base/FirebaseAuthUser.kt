/*
 * Gets a Firebase user id through a callback by trying the id cached in preferences, then the
 * signed-in user, then an anonymous sign-in whose uid is cached. It also fetches the current
 * user's ID token.
 */
package com.bravidor.speedtestmaster.base

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.bravidor.speedtestmaster.utils.BaseSharedPreferencesUtil

object FirebaseAuthUser {

    private const val FIREBASE_USER_ID = "firebase_user_id"

    @JvmStatic
    fun getUserId(onNext: (String?) -> Unit) {
        // An empty cached value falls through to the Firebase checks.
        val userId = BaseSharedPreferencesUtil.getString(FIREBASE_USER_ID, "")
        if (!userId.isNullOrEmpty()) {
            onNext(userId)
            return
        }

        var auth = FirebaseAuth.getInstance()
        val userId2 = auth.currentUser?.uid
        if (!userId2.isNullOrEmpty()) {
            onNext(userId2)
            return
        }

        // No cached or current user: sign in anonymously and cache the resulting uid
        auth.signInAnonymously().addOnCompleteListener {
            if (it.isSuccessful) {
                // onNext runs before the uid is cached, and a null uid is stored as empty, so
                // later calls skip the cache.
                onNext(auth.currentUser?.uid)
                val userId3 = auth.currentUser?.uid ?: ""
                BaseSharedPreferencesUtil.putString(FIREBASE_USER_ID, userId3)
            } else {
                // A failed sign-in reports an empty string, not null.
                onNext("")
            }
        }
    }


    @JvmStatic
    fun getUserToken(onNext: (String?) -> Unit) {
        val mAuth = FirebaseAuth.getInstance()
        // With no current user or a failed task, onNext is never called.
        mAuth.currentUser?.getIdToken(false)?.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val idToken = task.result?.token
                onNext(idToken)
            }
        }
    }


}
