/*
 * Relays input-method change broadcasts to a single registered listener, but only when
 * DeviceUtils.isKeyboardDefault is true for the context. Before registerCallback runs, broadcasts
 * are received but ignored.
 */
package com.veltarex.fontsnow.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.veltarex.fontsnow.ui.fragment.GuiSettingsFragment
import com.veltarex.fontsnow.util.DeviceUtils

class KeyboardChangeReceiver : BroadcastReceiver() {

    private var listener: GuiSettingsFragment.GuiSettingsFragmentListener? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == Intent.ACTION_INPUT_METHOD_CHANGED) {
            if (context != null && DeviceUtils.isKeyboardDefault(context)) {
                listener?.onKeyboardActivate()
            }
        }
    }

    /**
     * Replaces any earlier listener, so only one is ever kept.
     */
    fun registerCallback(listener: GuiSettingsFragment.GuiSettingsFragmentListener) {
        this.listener = listener
    }
}
