/*
 * Keeps the premium flag in the private "inapp" preferences. setContext must run before the other
 * calls, and nothing here sets the flag back to false.
 */
package com.veltarex.fontsnow.service.inapp

import android.content.Context
import android.content.SharedPreferences

class InAppManager {
    companion object {
        var sharedPreferences: SharedPreferences? = null

        fun setContext(context: Context) {
            sharedPreferences = context.getSharedPreferences("inapp", Context.MODE_PRIVATE)
        }

        fun isPremiumVersion(): Boolean {
            return sharedPreferences!!.getBoolean("isprenium", false)
        }

        fun savePremiumVersion() {
            sharedPreferences!!.edit().putBoolean("isprenium", true).apply()
        }

    }


}
