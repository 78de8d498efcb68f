/*
 * Holds one process-wide FirebaseAnalytics instance for logging events and screen names, and init
 * must run before the other two calls.
 */
package com.veltarex.fontsnow.service.firebase

import android.app.Activity
import android.content.Context

import com.google.firebase.analytics.FirebaseAnalytics

class FireBaseHelper {
    companion object {
        var mFirebaseAnalytics: FirebaseAnalytics? = null

        /**
         * Needs a non-null context, and a failure here is not caught.
         */
        fun init(context: Context?) {
            // Obtain the FirebaseAnalytics instance.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context!!)
        }

        fun logEvent(name: String?) {
            // If init has not run, or name is null, the !! throw is caught and printed, so the
            // event is dropped without crashing.
            try {
                mFirebaseAnalytics!!.logEvent(name!!, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun trackerScreen(context: Activity?, screenName: String?) {
            try {
                mFirebaseAnalytics!!.setCurrentScreen(context!!, screenName, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
