/*
 * Wraps a FirebaseAnalytics obtained once from the constructor's context and sends events and
 * screen names through it, printing any Exception instead of throwing it to the caller.
 */
package com.veltarex.fontsnow.firebase

import android.app.Activity
import android.content.Context

import com.google.firebase.analytics.FirebaseAnalytics

class FireBaseHelper(context: Context) {
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics

    init {
        initInstance(context)
    }

    private fun initInstance(context: Context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
    }

    fun logEvent(name: String?) {
        try {
            // name!! throws NullPointerException on a null name; the catch below prints it, so a
            // null name logs no event.
            mFirebaseAnalytics.logEvent(name!!, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun trackerScreen(context: Activity?, screenName: String?) {
        try {
            // A null activity fails here the same way and is only printed, so no screen is
            // recorded.
            mFirebaseAnalytics.setCurrentScreen(context!!, screenName, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
