/*
 * Reads in-app purchase and ad settings from Firebase Remote Config through one shared object. The
 * first read of instance runs the constructor, which sets a minimum fetch interval, loads defaults
 * from an XML resource and starts a fetch; fetch() later downloads and activates values. Each
 * getter reads one key, and if that call throws, it prints the error and returns a hard-coded
 * fallback. This also happens when setup failed and the config field was never assigned. Numeric
 * keys are read as doubles and truncated to Int.
 */
package com.veltarex.fontsnow.inapp

import android.util.Log

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.veltarex.fontsnow.R

import kotlin.jvm.JvmStatic

class RemoteConfigInapp private constructor() {
    /**
     * Stays unassigned if getInstance throws in init; every later read then throws, and the
     * getters' catch blocks turn that into their fallbacks.
     */
    private lateinit var firebaseRemoteConfig: FirebaseRemoteConfig

    init {
        try {
            firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
            val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(REMOTE_CONFIG_MIN_FETCH)
                .build()
            // These two setup calls return tasks that are not awaited, so the fetch below is
            // issued before they are known to have finished.
            firebaseRemoteConfig.setConfigSettingsAsync(configSettings)
            firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
            // A plain fetch only downloads; the getters do not use the values it gets until an
            // activation, such as the one in fetch(), takes place.
            firebaseRemoteConfig.fetch()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Downloads and activates in one task, and the getters see new values only after it succeeds.
     * On failure nothing is retried or logged.
     */
    fun fetch() {
        try {
            firebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(object : OnCompleteListener<Boolean> {
                    override fun onComplete(task: Task<Boolean>) {
                        // task.result is true only when activation replaced the previously active
                        // values. The log then reads timeOutBtnClose, so it shows the newly active
                        // value.
                        if (task.isSuccessful) {
                            val updated = task.result!!
                            Log.d(
                                TAG,
                                "Config params updated: $updated" + "timeoutbtn:" + timeOutBtnClose
                            )
                        }
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    val timeOutBtnClose: Int
        get() {
            return try {
                // toInt truncates toward zero, so a stored 4.9 gives 4 and -1.5 gives -1.
                firebaseRemoteConfig.getDouble(KEY_IAP_TIMEOUT_BTN_CLOSE).toInt()
            } catch (e: Exception) {
                e.printStackTrace()
                5 //default 5s
            }
        }

    /**
     * Sets the JVM getter name, so Java callers use getvalueBtnStart() with a lower-case v.
     */
    @get:JvmName("getvalueBtnStart")
    val valueBtnStart: String
        get() {
            return try {
                firebaseRemoteConfig.getString(KEY_IAP_VALUE_BTN_START)
            } catch (e: Exception) {
                e.printStackTrace()
                "Continue" //default
            }
        }

    val typeShowInappUI: Int
        get() {
            return try {
                firebaseRemoteConfig.getDouble(KEY_IAP_SHOW_TYPE_UI).toInt()
            } catch (e: Exception) {
                e.printStackTrace()
                3 //default 3
            }
        }

    /**
     * All three boolean switches below fall back to true when the read throws.
     */
    fun isEnableLockApp(): Boolean {
        return try {
            firebaseRemoteConfig.getBoolean(KEY_ENABLE_LOCK_APP)
        } catch (e: Exception) {
            e.printStackTrace()
            true //default true;
        }
    }

    fun isEnableShowPopupAd(): Boolean {
        return try {
            firebaseRemoteConfig.getBoolean(KEY_ENABLE_SHOW_POPUP)
        } catch (e: Exception) {
            e.printStackTrace()
            true //default true;
        }
    }

    fun isEnableShowBootInapp(): Boolean {
        return try {
            firebaseRemoteConfig.getBoolean(KEY_ENABLE_SHOW_BOOT_INAPP)
        } catch (e: Exception) {
            e.printStackTrace()
            true //default true;
        }
    }

    /**
     * Every product-id property below passes its own key here, so each one, including lifetime,
     * month and year, falls back to this same string when the read throws.
     */
    private fun getProductIdSubWeek(key: String): String {
        return try {
            firebaseRemoteConfig.getString(key)
        } catch (e: Exception) {
            e.printStackTrace()
            "com.fontsnow.sub.week.p39" //default lock tuần
        }
    }

    val countShowAdsPopup: Int
        get() {
            return try {
                firebaseRemoteConfig.getDouble(KEY_COUNT_SHOW_ADS_POPUP).toInt()
            } catch (e: Exception) {
                e.printStackTrace()
                3 //default
            }
        }

    val maximumClickAds: Int
        get() {
            return try {
                firebaseRemoteConfig.getDouble(KEY_MAXIMUM_CLICK_ADS).toInt()
            } catch (e: Exception) {
                e.printStackTrace()
                5 //default
            }
        }

    val productIdLifeTime: String
        get() = getProductIdSubWeek(KEY_IAP_PRODUCT_ID_LIFE_TIME)

    val productIdSubWeekUI1: String
        get() = getProductIdSubWeek(KEY_IAP_PRODUCT_ID_SUB_WEEK_UI1)

    val productIdSubMonthUI1: String
        get() = getProductIdSubWeek(KEY_IAP_PRODUCT_ID_SUB_MONTH_UI1)
    val productIdSubYearUI1: String
        get() = getProductIdSubWeek(KEY_IAP_PRODUCT_ID_SUB_YEAR_UI1)

    val productIdSubWeekUI2: String
        get() = getProductIdSubWeek(KEY_IAP_PRODUCT_ID_SUB_WEEK_UI2)

    val productIdSubMonthUI2: String
        get() = getProductIdSubWeek(KEY_IAP_PRODUCT_ID_SUB_MONTH_UI2)
    val productIdSubYearUI2: String
        get() = getProductIdSubWeek(KEY_IAP_PRODUCT_ID_SUB_YEAR_UI2)

    companion object {
        private var mRemoteConfigInapp: RemoteConfigInapp? = null

        @JvmStatic
        val instance: RemoteConfigInapp
            get() {
                // Created on first read and reused afterwards; nothing in this class ever clears
                // it.
                if (mRemoteConfigInapp == null) mRemoteConfigInapp = RemoteConfigInapp()
                return mRemoteConfigInapp!!
            }

        private val TAG = RemoteConfigInapp::class.java.simpleName
        //Tên biến
        const val KEY_IAP_PRODUCT_ID_SUB_WEEK_UI1 = "iap_product_id_sub_week_ui1"
        const val KEY_IAP_PRODUCT_ID_SUB_MONTH_UI1 = "iap_product_id_sub_month_ui1"
        const val KEY_IAP_PRODUCT_ID_SUB_YEAR_UI1 = "iap_product_id_sub_year_ui1"
        const val KEY_IAP_PRODUCT_ID_SUB_WEEK_UI2 = "iap_product_id_sub_week_ui2"
        const val KEY_IAP_PRODUCT_ID_SUB_MONTH_UI2 = "iap_product_id_sub_month_ui2"
        const val KEY_IAP_PRODUCT_ID_SUB_YEAR_UI2 = "iap_product_id_sub_year_ui2"
        const val KEY_IAP_PRODUCT_ID_LIFE_TIME = "iap_product_id_lifetime"
        const val KEY_IAP_TIMEOUT_BTN_CLOSE = "iap_timeout_btn_close"
        const val KEY_IAP_VALUE_BTN_START = "value_btn_start"
        const val KEY_IAP_SHOW_TYPE_UI = "iap_show_type_ui"
        const val KEY_ENABLE_LOCK_APP = "enable_lock_app"
        const val KEY_COUNT_SHOW_ADS_POPUP = "count_show_ads_popup"
        const val KEY_ENABLE_SHOW_POPUP = "enable_show_showad_poup" // bât tắt popup Ad
        const val KEY_ENABLE_SHOW_BOOT_INAPP = "enable_show_boot_inapp" // bât tắt show inapp
        const val KEY_MAXIMUM_CLICK_ADS = "maximum_click_ads"

        // 60 * 60 = 3600 seconds; fetches requested sooner than that after the last successful one
        // are served from cached values.
        private const val REMOTE_CONFIG_MIN_FETCH = (60 * 60).toLong() // 1Hour
    }
}
