package com.veltarex.fontsnow.service.inapp

import android.app.Activity

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.veltarex.fontsnow.R

/**
 * getInstance keeps one instance for the activity last passed in; another activity gets a new
 * one, so each screen's fetch listeners are bound to that screen.
 */
class RemoteConfigInApp(private val activity: Activity) {

    private val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

    init {
        // Until a fetch is activated, the getters return these XML defaults.
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
    }

    /**
     * The fetch ends later: the returned task tells then whether it succeeded, and a successful
     * fetch is activated.
     */
    fun fetchData(): Task<Void?> {
        // A fetch within 3600 seconds of the last one is served from cache instead of the network.
        return firebaseRemoteConfig
            .fetch(3600) // cache expiration in seconds
            .addOnCompleteListener(activity, object : OnCompleteListener<Void?> {
                override fun onComplete(task: Task<Void?>) {
                    if (task.isSuccessful) {
                        // Fetched values reach the getters only after activate.
                        firebaseRemoteConfig.activate()
                    }
                }
            })
    }

    fun getValue(key: String): String {
        return firebaseRemoteConfig.getString(key)
    }

    fun getLong(key: String): Long {
        return firebaseRemoteConfig.getLong(key)
    }

    fun getBoolean(key: String): Boolean {
        return firebaseRemoteConfig.getBoolean(key)
    }

    /**
     * One entry per key, in the same order, with duplicate keys repeated.
     */
    fun getValues(keys: List<String>): ArrayList<String> {
        val values = arrayListOf<String>()
        keys.forEach { key ->
            values.add(firebaseRemoteConfig.getString(key))
        }
        return values
    }

    fun isEnableShowPopUpAd(): Boolean {
        return firebaseRemoteConfig.getBoolean("enable_show_showad_poup")
    }

    fun isEnableLockApp(): Boolean {
        return firebaseRemoteConfig.getBoolean("enable_lock_app")
    }


    companion object {
        private const val TAG = "RemoteConfigInApp"

        private var instance: RemoteConfigInApp? = null

        @JvmStatic
        fun getInstance(activity: Activity): RemoteConfigInApp {
            // The same activity gets the same instance; another one gets a new instance.
            if (instance?.activity !== activity) {
                instance = RemoteConfigInApp(activity)
            }
            return instance as RemoteConfigInApp
        }

    }
}
