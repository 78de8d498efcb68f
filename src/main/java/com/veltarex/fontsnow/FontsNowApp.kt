/*
 * Stores the application context and the FontDao singleton in the companion when the app starts.
 * It then opens the database on an IO coroutine and reads the styletype table, which on first run
 * fills the main and sub style tables.
 */
package com.veltarex.fontsnow

import android.app.Application
import android.content.Context
import com.veltarex.fontsnow.data.local.FontDao
import com.veltarex.fontsnow.data.model.Style
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FontsNowApp : Application() {
    companion object {
        private var mSelf: FontsNowApp = FontsNowApp()
        fun self(): FontsNowApp {
            return mSelf
        }
        private lateinit var fontDao: FontDao
        lateinit var context: Context

        /**
         * Reads the styletype row whose styleid is 0, so onCreate must already have set fontDao
         * and opened it.
         */
        fun getStyleNormal(): Style {
            return fontDao.getStyle("styletype", 0)
        }
    }

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        mSelf = this
        fontDao = FontDao.getInstance(applicationContext)
        GlobalScope.launch(Dispatchers.IO) {
            fontDao.open()
            fontDao.getStyles("styletype")
        }
    }


    override fun onTerminate() {
        super.onTerminate()
        fontDao.close()
        FontDao.releaseInstance()
    }

}
