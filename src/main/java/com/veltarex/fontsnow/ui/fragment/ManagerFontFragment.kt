/*
 * Shows the user's "stylemain" font styles in a swipeable list that can be reordered by dragging.
 * Each drop saves the new order through the presenter, and the header buttons open
 * FunctionActivity on the add-font, upgrade or try-keyboard screen. For non-premium users with
 * IS_SHOW_AD still on, it loads a banner and one native ad, and hands the native ad to the
 * adapter. Every ad click is counted in SharePrefs. Once the count reaches the remote-config
 * maximum, IS_SHOW_AD is turned off, so later views skip ads. sharedPreferences is set in
 * onAttach, so onCreateView and onStart depend on attach having run first.
 */
package com.veltarex.fontsnow.ui.fragment

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.daimajia.swipe.util.Attributes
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
import com.veltarex.fontsnow.inapp.RemoteConfigInapp
import com.veltarex.fontsnow.presenter.ManagerFontContract
import com.veltarex.fontsnow.presenter.ManagerFontPresenter
import com.veltarex.fontsnow.ui.activity.FunctionActivity
import com.veltarex.fontsnow.ui.adapter.StyleAdapter
import com.veltarex.fontsnow.ui.adapter.StyleClickListener
import com.veltarex.fontsnow.util.FragmentTag
import com.veltarex.fontsnow.util.ItemDragCallback
import com.veltarex.fontsnow.util.ItemDragListener
import com.veltarex.fontsnow.util.ItemMoveListener
import com.veltarex.fontsnow.util.ItemViewType
import com.veltarex.fontsnow.util.SharePrefs

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ManagerFontFragment : Fragment(), ManagerFontContract.View, StyleClickListener, ItemDragListener, View.OnClickListener {

    companion object {
        @JvmStatic
        fun newInstance() = ManagerFontFragment()
    }

    /**
     * Collects every native ad the loader delivers, and the whole list is passed to the adapter on
     * each onAdLoaded; nothing clears it, so it grows for the life of this fragment instance.
     */
    var listNativeAd= arrayListOf<UnifiedNativeAd>()
    private lateinit var mAdViewManagerFont: AdView
    /**
     * Built with the fragment rather than the view, using the manager view type so rows get the
     * manager layout.
     */
    private var styleAdapter = StyleAdapter(ItemViewType.MANAGER_VIEW_TYPE)
    private lateinit var itemTouchHelper: ItemTouchHelper
    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var imagePremium: ImageView
    private lateinit var adLoader: AdLoader


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Assigned here because onCreateView and onStart read premium and setup flags from it;
        // Fragment lifecycle runs onAttach before both.
        sharedPreferences = context.getSharedPreferences("com.veltarex.fontsnow.PREF_STORAGE", Context.MODE_PRIVATE)
        // Resets the keyboard first-setup flag to false on every attach.
        sharedPreferences.edit().putBoolean("PREF_FIRST_SETUP_KEYBOARD", false).apply()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_manager_font, container, false)
        setListeners(view)

        imagePremium = view.findViewById(R.id.image_upgrade)

        styleAdapter.styleClickListener = this
        styleAdapter.itemDragListener = this
        // Single mode lets only one row's swipe layout be open at a time.
        styleAdapter.mode = Attributes.Mode.Single

        mAdViewManagerFont = view.findViewById(R.id.ad_view_manager_font)


        mAdViewManagerFont.setAdListener(object : AdListener() {
            override fun onAdClicked() {
                super.onAdClicked()
                // Increments the stored click count; for example, with a maximum of 3, the third
                // click makes the count 3, which meets the limit and turns IS_SHOW_AD off, while
                // the banner already shown stays until the view is rebuilt.
                SharePrefs.getInstance().put("COUNT_CLICK_AD", SharePrefs.getInstance().get("COUNT_CLICK_AD",Int::class.java)+1)
                // Stop showing ads once the click limit from remote config is reached
                if(SharePrefs.getInstance().get("COUNT_CLICK_AD",Int::class.java)>=RemoteConfigInapp.instance.maximumClickAds){
                    SharePrefs.getInstance().put("IS_SHOW_AD",false)
                }
                Log.d("counting","onAdClicked: ${SharePrefs.getInstance().get("COUNT_CLICK_AD",Int::class.java)}")
            }
        })
        // Stays false when the user is premium or ads are switched off, which leads to the banner
        // being hidden below.
        var isLoadBannerAd:Boolean =false
        //banner
        if(!sharedPreferences.getBoolean("PREF_PREMIUM", false)){
            if(SharePrefs.getInstance().get("IS_SHOW_AD", Boolean::class.java)){

                isLoadBannerAd = true
                // loadNativeAds initializes MobileAds itself, so calling it before the initialize
                // line below is fine.
                loadNativeAds()
                // Initialize the Mobile Ads SDK.
                MobileAds.initialize(context)
                // Create an ad request.
                val adRequest = AdRequest.Builder().build()

                // Load ads into Banner Ads.
                mAdViewManagerFont.loadAd(adRequest)
            }
        }
        if(!isLoadBannerAd){
            // GONE rather than INVISIBLE, so the unused banner takes no layout space.
            mAdViewManagerFont.visibility = View.GONE
        }


        val recyclerFonts = view.findViewById<RecyclerView>(R.id.recycler_fonts_main)
        recyclerFonts.layoutManager = LinearLayoutManager(activity)
        recyclerFonts.adapter = styleAdapter

        // ItemDragCallback reports each step of a drag to onMove and the final drop to
        // onReallyMoved on itemMoveListener.
        itemTouchHelper = ItemTouchHelper(ItemDragCallback(itemMoveListener))
        itemTouchHelper.attachToRecyclerView(view.findViewById(R.id.recycler_fonts_main))

        return view
    }

    private fun loadNativeAds(){
        MobileAds.initialize(context)

        // Attach an ad listener and load the ads.
        adLoader = AdLoader.Builder(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
            .forUnifiedNativeAd { unifiedNativeAd ->
                listNativeAd.add(unifiedNativeAd)

            }
            .withAdListener(object : AdListener() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    styleAdapter.replaceNativeAd(listNativeAd)
                }

                // Failures are ignored, so the adapter keeps whatever native ads it already has.
                override fun onAdFailedToLoad(errorCode: Int) {
                }
                override fun onAdClicked() {
                    super.onAdClicked()
                    SharePrefs.getInstance().put("COUNT_CLICK_AD", SharePrefs.getInstance().get("COUNT_CLICK_AD",
                        Int::class.java)+1)
                    // Same click-limit rule as the banner listener, sharing the same
                    // COUNT_CLICK_AD counter, so banner and native clicks add up together.
                    if(SharePrefs.getInstance().get("COUNT_CLICK_AD",Int::class.java)>=RemoteConfigInapp.instance.maximumClickAds){
                        SharePrefs.getInstance().put("IS_SHOW_AD",false)
                    }
                    Log.d("counting","onAdClicked: ${SharePrefs.getInstance().get("COUNT_CLICK_AD",Int::class.java)}")
                    Log.d("counting","isShowAd: ${SharePrefs.getInstance().get("IS_SHOW_AD",Boolean::class.java)}")
                    Log.d("counting","Max: ${RemoteConfigInapp.instance.maximumClickAds}")

                }
            }).build()
        // Asks for a single ad, which arrives through forUnifiedNativeAd before onAdLoaded pushes
        // the list to the adapter.
        adLoader.loadAds(AdRequest.Builder().build(), 1)
    }


    override fun onStart() {
        super.onStart()
        // Only hides the upgrade image; nothing here shows it again if the premium flag is later
        // false.
        if (sharedPreferences.getBoolean("PREF_PREMIUM", false)) {
            imagePremium.visibility = View.GONE
        }


        // Reloads on every start, so returning from FunctionActivity shows any styles added there.
        presenter.loadStyles("stylemain")
    }

    override fun onLoadStylesSuccess(styles: List<Style>) {
        // Posts the replace to the main thread so the adapter is updated there, whatever thread
        // the presenter calls back on.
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

    override fun onStyleClick(style: Style, position: Int) {
        Toast.makeText(activity, style.sample, Toast.LENGTH_SHORT).show()
    }

    override fun onDeleteClick(style: Style, position: Int) {
        // The delete action stores the style into "stylesub" through the presenter; this method
        // itself does not remove the row from the adapter.
        presenter.insert("stylesub", listOf(style))
    }

    private fun setListeners(view: View) {
        view.findViewById<View>(R.id.view_invisible_add_new).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.image_upgrade).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.image_try_keyboard).setOnClickListener(this)
    }

    private val itemMoveListener = object : ItemMoveListener {
        override fun onMove(oldPosition: Int, currentPosition: Int) {
            // Swaps on each step so the row follows the finger; storage is not touched until the
            // drop.
            styleAdapter.swap(oldPosition, currentPosition)
        }

        override fun onReallyMoved(oldPosition: Int, newPosition: Int) {
            // Persists the adapter's full current order to "stylemain" once per completed drag,
            // not once per step.
            presenter.replace("stylemain", styleAdapter.styles)
        }
    }

    /**
     * Called by the adapter when a row's drag handle is pressed, so dragging starts without a long
     * press.
     */
    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        itemTouchHelper.startDrag(viewHolder)
    }

    override fun onClick(v: View?) {
        // Matches the clicked view against fresh lookups by id; clicks only arrive while the view
        // exists, so view is set here.
        if (v == this.view!!.findViewById<View>(R.id.view_invisible_add_new)) {
            startFunctionActivity(FragmentTag.ADD_FONT_FRAGMENT)
        } else if (v == this.view!!.findViewById<ImageView>(R.id.image_upgrade)) {
            startFunctionActivity(FragmentTag.IN_APP_FRAGMENT)
        } else if (v == this.view!!.findViewById<ImageView>(R.id.image_try_keyboard)) {
            startFunctionActivity(FragmentTag.TRY_KEYBOARD_FRAGMENT)
        }
    }

    private fun startFunctionActivity(fragmentTag: FragmentTag) {
        val intent = Intent(activity, FunctionActivity::class.java)
        // The tag's value tells FunctionActivity which fragment to open first.
        intent.putExtra("com.veltarex.fontsnow.EXTRA_SETUP_FRAGMENT", fragmentTag.value)
        startActivity(intent)
    }

    /**
     * Each read builds a new ManagerFontPresenter on the FontDao from the application context, and
     * assigned values are discarded, so no presenter state carries over between calls.
     */
    override var presenter: ManagerFontContract.Presenter
        get() {
            if (activity != null) {
                val fontDao = FontDao.getInstance(activity!!.applicationContext)
                return ManagerFontPresenter(this, fontDao)
            }
            return ManagerFontPresenter(this,
                FontDao.getInstance(activity!!.applicationContext))
        }
        set(value) {

        }
}
