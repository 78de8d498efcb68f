/*
 * Shows the styles stored under "stylesub" in a list whose adapter tracks favourites, and writes
 * those favourites under "stylemain" when the fragment pauses. Data flows through a presenter:
 * loadData asks for styles, onLoadStylesSuccess hands them to the adapter, and onPause sends the
 * selections back. Banner and native ads load unless the "PREF_PREMIUM" preference is true.
 * onAttach must run before onCreateView, because initViews reads the preferences that onAttach
 * opens.
 */
package com.veltarex.fontsnow.ui.fragment

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.veltarex.fontsnow.R
import com.veltarex.fontsnow.data.local.FontDao
import com.veltarex.fontsnow.data.model.Letter
import com.veltarex.fontsnow.data.model.Style
import com.veltarex.fontsnow.presenter.ManagerFontContract
import com.veltarex.fontsnow.presenter.ManagerFontPresenter
import com.veltarex.fontsnow.ui.adapter.StyleAdapter
import com.veltarex.fontsnow.util.ItemViewType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AddFontFragment : Fragment(), ManagerFontContract.View {
    // A new presenter is created on every access; assigned values are ignored.
    override var presenter: ManagerFontContract.Presenter
        get() = ManagerFontPresenter(this, FontDao.getInstance(activity!!.applicationContext))
        set(value) {}

    /**
     * The adapter works in ADD_NEW_VIEW_TYPE mode, and its stylesFavourite list is what onPause
     * saves.
     */
    private var styleAdapter = StyleAdapter(ItemViewType.ADD_NEW_VIEW_TYPE)
    lateinit var mAdViewAddFont: AdView
    /**
     * Native ads are appended here as each one arrives, and the whole list is given to the adapter
     * once loading finishes.
     */
    var listNativeAd = ArrayList<UnifiedNativeAd>()
    private var adLoader: AdLoader? = null
    private lateinit var sharedPreferences: SharedPreferences


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This is set here rather than in onCreateView, because initViews reads PREF_PREMIUM from
        // it; every attach also resets PREF_FIRST_SETUP_KEYBOARD to false.
        sharedPreferences =
            context.getSharedPreferences("com.veltarex.fontsnow.PREF_STORAGE", Context.MODE_PRIVATE)!!
        sharedPreferences.edit().putBoolean(
            "PREF_FIRST_SETUP_KEYBOARD",
            false
        )
            .apply()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_add_font, container, false)
        initViews(view)
        // loadData runs after initViews, so the adapter is already attached to the RecyclerView
        // when styles come back.
        loadData()
        return view
    }

    override fun onPause() {
        super.onPause()
        // An empty favourites list is skipped, so nothing is written. Each presenter access builds
        // a fresh presenter on the current DAO instance.
        if (styleAdapter.stylesFavourite.isNotEmpty())
            presenter.insert("stylemain", styleAdapter.stylesFavourite)
    }


    private fun initViews(view: View) {
        MobileAds.initialize(
            context
        ) { }
        mAdViewAddFont = view.findViewById(R.id.ad_view_add_font)
        // A missing premium key defaults to false, so ads load unless the flag is explicitly
        // stored as true.
        if (!sharedPreferences.getBoolean("PREF_PREMIUM", false)) {
            loadNativeAds()
            val adRequest = AdRequest.Builder().build()
            mAdViewAddFont.loadAd(adRequest)
        } else {
            mAdViewAddFont.visibility = View.GONE
        }
        view.findViewById<TextView>(R.id.text_back).setOnClickListener {
            activity!!.finish()
        }

        view.findViewById<RecyclerView>(R.id.recycler_fonts_sub).run {
            layoutManager = LinearLayoutManager(context)
            adapter = styleAdapter
        }

    }

    private fun loadNativeAds() {
        MobileAds.initialize(context)
        adLoader = AdLoader.Builder(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
            .forUnifiedNativeAd { unifiedNativeAd: UnifiedNativeAd ->
                listNativeAd.add(unifiedNativeAd)
            }.withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(errorCode: Int) {}
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    // The full accumulated list is passed each time, so the adapter receives every
                    // native ad gathered so far, not only the newest.
                    styleAdapter.replaceNativeAd(listNativeAd)
                }
            }).build()
        // The second argument asks for a single native ad.
        adLoader!!.loadAds(AdRequest.Builder().build(), 1)
    }

    private fun loadData() {
        presenter.loadStyles("stylesub")
    }

    override fun onLoadStylesSuccess(styles: List<Style>) {
        // The callback may arrive off the main thread, so the adapter update is posted to
        // Dispatchers.Main before touching the views.
        GlobalScope.launch(Dispatchers.Main) {
            styleAdapter.replace(styles)
        }
    }

    override fun onLoadLettersSuccess(letters: List<Letter>) {
        TODO("Not yet implemented")
    }

    override fun onLoadStyleSuccess(style: Style) {
        TODO("Not yet implemented")
    }

    override fun onError(message: String) {
        TODO("Not yet implemented")
    }
}
