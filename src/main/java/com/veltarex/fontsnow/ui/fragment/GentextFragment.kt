/*
 * A screen that lists font names in a filterable RecyclerView, with a banner ad and native ads
 * placed in the list. Views are found in onViewCreated, then onActivityCreated builds the
 * presenter and the adapter, loads the ads and wires the toolbar, the text filter and keyboard
 * hiding, in that order. The shared preference keys COUNT_CLICK_AD and IS_SHOW_AD link the ad
 * click handlers to attachAds, which checks IS_SHOW_AD on every call. Clearing the search text
 * rebuilds the adapter and asks for ads again.
 */
package com.veltarex.fontsnow.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.veltarex.fontsnow.R
import com.veltarex.fontsnow.data.DatabaseAccess
import com.veltarex.fontsnow.inapp.RemoteConfigInapp
import com.veltarex.fontsnow.ui.adapter.GentextAdapter
import com.veltarex.fontsnow.ui.widget.CustomEditText
import com.veltarex.fontsnow.util.KeyboardUtils
import com.veltarex.fontsnow.util.SharePrefs

class GentextFragment : Fragment(), GentextContract.View,View.OnClickListener {
    private var adLoader: AdLoader? = null
    var gentextPresenter: GentextPresenter? = null
    var keyboardUtils: KeyboardUtils? = null
    var mGentextAdapter: GentextAdapter? = null
    private var rv: RecyclerView? = null
    var collapsingToolbarLayout: CollapsingToolbarLayout? = null
    var edGentext: CustomEditText? = null
    private var mAdViewGentext: AdView? = null
    /**
     * Native ads collect here across every loadNativeAds call, so a rebuilt adapter gets all the
     * ads loaded so far.
     */
    private val listNativeAd: MutableList<UnifiedNativeAd> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false, so the container only supplies layout params and the fragment
        // machinery adds the view.
        return LayoutInflater.from(context).inflate(R.layout.fragment_gen_text, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rv = view.findViewById(R.id.rv_gentext)
        collapsingToolbarLayout = view.findViewById(R.id.collapsing)
        edGentext = view.findViewById(R.id.ed_gentext)
        mAdViewGentext = view.findViewById(R.id.adView_gentext)
        // Only the banner's clicks are counted here; native ad clicks are counted by the same
        // logic in loadNativeAds.
        mAdViewGentext?.adListener = object : AdListener() {
            override fun onAdClicked() {
                super.onAdClicked()
                // Reads the stored count, adds one and writes it back; with a limit of 3 and a
                // stored 2, this click stores 3.
                SharePrefs.getInstance().put("COUNT_CLICK_AD", SharePrefs.getInstance()["COUNT_CLICK_AD", Int::class.java] + 1)
                // Stop showing ads once the click limit is reached
                if (SharePrefs.getInstance()["COUNT_CLICK_AD", Int::class.java] >= RemoteConfigInapp.instance.maximumClickAds) {
                    // This does not hide the current banner; attachAds reads the flag on its next
                    // run and hides the banner then.
                    SharePrefs.getInstance().put("IS_SHOW_AD", false)
                }
                Log.d("counting", "onAdClicked: ${SharePrefs.getInstance().get("COUNT_CLICK_AD", Int::class.java)}")
            }
        }
    }

    /**
     * Needs init to have run first, because gentextPresenter is dereferenced with !!; it is called
     * again each time the search text becomes empty.
     */
    private fun attachAds() {
        MobileAds.initialize(context)

        // A new adapter over the presenter's full font list replaces any filtered one; the cast
        // throws if allFontNames is not an ArrayList.
        mGentextAdapter = GentextAdapter(context!!, gentextPresenter!!.allFontNames as ArrayList<String>)
        // The adapter must exist before this call, because onAdLoaded hands the collected ads to
        // mGentextAdapter.
        loadNativeAds()

        val request =  AdRequest.Builder().build()
        // When the flag is false, the banner view is set to GONE and no banner request is made.
        if(SharePrefs.getInstance()["IS_SHOW_AD", Boolean::class.java]){
            mAdViewGentext!!.loadAd(request)
        }else{
            mAdViewGentext!!.visibility = View.GONE
        }

        rv!!.adapter = mGentextAdapter
        rv!!.setHasFixedSize(true)
    }
    private fun loadNativeAds() {

        MobileAds.initialize(context)
        // The loader is rebuilt on every call, so each call starts a fresh request.
        adLoader = AdLoader.Builder(
            context,"ca-app-pub-0000000000000000/0000000000"
        )
            .forUnifiedNativeAd { unifiedNativeAd ->
                listNativeAd.add(unifiedNativeAd)
            }
            .withAdListener(object : AdListener() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    // Hands over the whole accumulated list, including ads from earlier loads.
                    mGentextAdapter!!.replaceNativeAd(listNativeAd)
                }

                override fun onAdClicked() {
                    super.onAdClicked()
                    SharePrefs.getInstance().put("COUNT_CLICK_AD", SharePrefs.getInstance().get("COUNT_CLICK_AD", Int::class.java) + 1)
                    // Stop showing ads once the click limit is reached
                    if (SharePrefs.getInstance().get("COUNT_CLICK_AD", Int::class.java) >= RemoteConfigInapp.instance.maximumClickAds) {
                        SharePrefs.getInstance().put("IS_SHOW_AD", false)
                    }
                    Log.d("counting", "onAdClicked: ${SharePrefs.getInstance().get("COUNT_CLICK_AD", Int::class.java)}")
                    Log.d("counting", "isShowAd: ${SharePrefs.getInstance().get("IS_SHOW_AD", Boolean::class.java)}")

                    Log.d("counting", "Max: ${RemoteConfigInapp.instance.maximumClickAds}")



                }
            })
            .build()
        // Asks for a single native ad per call.
        adLoader?.loadAds(AdRequest.Builder().build(), 1)
    }

    /**
     * onViewCreated has already run here, so the views these steps use with !! are set.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        init()
        attachAds()
        customToolBar()
        filter()
        autoHideKeyboardWhenScroll()
        edGentext!!.setDrawableClickListener(object : CustomEditText.DrawableClickListener {
            override fun onClick(position: CustomEditText.DrawableClickListener.DrawablePosition?) {
                when (position) {
                    // Clearing the text fires onTextChanged with an empty sequence, which restores
                    // the full list through attachAds.
                    CustomEditText.DrawableClickListener.DrawablePosition.RIGHT -> edGentext!!.setText(
                        ""
                    )
                    else -> {
                    }
                }
            }
        })
    }

    private fun init() {
        gentextPresenter = GentextPresenter(this)
        keyboardUtils = KeyboardUtils(context)
    }

    private fun customToolBar() {
        val font = ResourcesCompat.getFont(context!!, R.font.buinton)
        collapsingToolbarLayout!!.setCollapsedTitleGravity(Gravity.CENTER)
        collapsingToolbarLayout!!.setCollapsedTitleTypeface(font)
        collapsingToolbarLayout!!.setExpandedTitleTypeface(font)
        collapsingToolbarLayout!!.setExpandedTitleTextAppearance(R.style.text_toolbar_gentext_expanded)
        collapsingToolbarLayout!!.setCollapsedTitleTextAppearance(R.style.text_toolbar_gentext_collapsed)
    }

    /**
     * onScrolled fires on any scroll change of the list, so the keyboard hides as soon as the user
     * drags.
     */
    private fun autoHideKeyboardWhenScroll() {
        rv!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                keyboardUtils!!.hide(edGentext)
            }
        })
    }

    private fun filter() {
        edGentext!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Empty text means the search was cleared, so the adapter is rebuilt unfiltered
                // instead of being filtered with an empty string.
                if (charSequence.isEmpty()) {
                    attachAds()
                } else {
                    // Each keystroke filters the current adapter by the whole field text, not just
                    // the changed part.
                    mGentextAdapter!!.getFilter().filter(charSequence.toString())
                }
            }

            override fun afterTextChanged(editable: Editable) {
                if (edGentext!!.text.toString() == "") {
                }
            }
        })
    }

    private fun setAdapter() {
        mGentextAdapter!!.notifyDataSetChanged()
    }

    /**
     * Closes the DatabaseAccess instance that getInstance returns for this context.
     */
    override fun onDestroy() {
        super.onDestroy()
        DatabaseAccess.getInstance(context).close()
    }

    companion object {
        var instance: GentextFragment? = null

        /**
         * Each call makes a new fragment and stores it in instance, replacing any earlier one.
         */
        fun newInstance(): GentextFragment? {
            instance = GentextFragment()
            return instance
        }
    }

    /**
     * Required by View.OnClickListener; it does nothing with the clicked view.
     */
    override fun onClick(view: View) {

    }
}
