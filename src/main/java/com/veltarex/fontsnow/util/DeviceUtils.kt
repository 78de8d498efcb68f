/*
 * Static helpers for the app's input method status, network state and outgoing intents. The two
 * keyboard checks compare against one fixed input method id, and every intent started here carries
 * FLAG_ACTIVITY_NEW_TASK so it can be started from a context that is not an activity.
 */
package com.veltarex.fontsnow.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.provider.Settings
import android.view.inputmethod.InputMethodManager
import com.veltarex.fontsnow.service.inapp.RemoteConfigInApp

object DeviceUtils {
    /** The id the system gives this app's input method, package plus service class. */
    private const val KEYBOARD_ID = "com.veltarex.fontsnow/.service.KeyboardService"

    @JvmStatic
    fun isKeyboardDefault(context: Context): Boolean {
        // Counts as default only when the system's default input method setting equals this id
        // exactly; a null setting gives false.
        return KEYBOARD_ID == Settings.Secure.getString(context.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD)
    }

    @JvmStatic
    fun isKeyboardEnabled(inputMethodManager: InputMethodManager): Boolean {
        // Enabled means the keyboard is among the enabled input methods, whether or not it is the
        // default.
        return inputMethodManager.enabledInputMethodList.any { it.id == KEYBOARD_ID }
    }

    @JvmStatic
    fun isNetworkConnected(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A missing active network, which comes back as null, counts as not connected.
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }

    /** Keeps the remote enable_lock_app switch in the preferences. */
    @JvmStatic
    fun checkLockApp(activity: Activity) {
        // Stores the remote flag as a Boolean through SharePrefs.put, so it can later be read from
        // the local preferences.
        SharePrefs.getInstance().put("ENABLE_LOCK_APP", RemoteConfigInApp.getInstance(activity).isEnableLockApp())
    }

    @JvmStatic
    fun sendEmail(context: Context) {
        // The mail URI has no recipient, so the user picks one; only the subject is preset.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).apply {
            putExtra(Intent.EXTRA_SUBJECT, "FontsNow feedback")
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
    }

    @JvmStatic
    fun rateApp(context: Context) {
        // Opens the store details page for this app's own package name.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName)).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
    }

    @JvmStatic
    fun shareApp(context: Context) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, "Download Font Now at https://play.google.com/store/apps/details?id=" + context.packageName)
        }
        // The new-task flag goes on the chooser, which is the intent actually started, not on the
        // inner send intent.
        context.startActivity(Intent.createChooser(intent, "Share").apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK })
    }

    @JvmStatic
    fun showOptionMethodKeyboard(context: Context) {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showInputMethodPicker()
    }
}
