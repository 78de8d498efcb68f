/*
 * Shows one text per font as numbered rows, each with a spinner to save or copy it, and mixes
 * native ads into the list. The Filter turns typed text into these rows. It maps each character to
 * a textstyle position, fetches that character in every style from the database, and joins the
 * pieces into one string per style before the list is swapped in and redrawn. getItemViewType
 * decides for each position whether an ad holder is created, and ad holders show the first entry
 * of listNativeAds, which replaceNativeAd refills. The item count follows fontName alone, so an ad
 * takes the place of the text at its position.
 */
package com.veltarex.fontsnow.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.formats.NativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.veltarex.fontsnow.R
import com.veltarex.fontsnow.data.DatabaseAccess
import com.veltarex.fontsnow.ui.widget.SaveSpinner
import com.veltarex.fontsnow.util.CharUtils
import com.veltarex.fontsnow.util.HandleText
import com.veltarex.fontsnow.util.SharePrefs
import java.util.ArrayList

class GentextAdapter(val context: Context, var fontName: ArrayList<String>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {
    private val ITEM_TYPE_NATIVE_AD = 1
    private var spinner: Spinner? = null
    /**
     * onBindViewHolder shows only the entry at index 0, so every ad slot displays the same ad.
     */
    var listNativeAds: ArrayList<UnifiedNativeAd> = java.util.ArrayList()
    /**
     * Created by the first getFilter call and reused after that.
     */
    private var fRecords: Filter? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == ITEM_TYPE_NATIVE_AD) {
            val view = LayoutInflater.from(context).inflate(R.layout.native_ad_container, parent, false)
            return NativeAdHolder(view)
        }
        val view = LayoutInflater.from(context).inflate(R.layout.item_gentext, parent, false)
        return GentextHolder(view)
    }


    /**
     * Redrawing every row makes getItemViewType run again, so filling the list turns positions 10,
     * 20 and so on into ads, and an empty list turns them back into text.
     */
    fun replaceNativeAd(nativeAd: List<UnifiedNativeAd>) {
        listNativeAds.clear()
        listNativeAds.addAll(nativeAd)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is NativeAdHolder) {
            // getItemViewType returns the ad type only while this list is non-empty, so index 0
            // exists when that type was chosen.
            val ad = listNativeAds[0]
            holder.bind()
            // bind must run first because it finds the ad view and sets its icon and body views,
            // which populateNativeAd reads.
            this.populateNativeAd(ad, holder.adView)
        }else if(holder is GentextHolder){
            holder.bindItem(position)
        }
    }

    // Every tenth row (except the first) shows a native ad when ads are loaded and enabled
    override fun getItemViewType(position: Int): Int {
        // For example, with ads loaded and IS_SHOW_AD true, positions 10, 20 and 30 get the ad
        // type, while 0 and 15 stay text.
        if (position % 10 == 0 && position != 0 && listNativeAds.isNotEmpty() && SharePrefs.getInstance()
                .get("IS_SHOW_AD", Boolean::class.java)
        ) {
            return ITEM_TYPE_NATIVE_AD
        }
        return 0
    }

    /**
     * The body and icon are filled before setNativeAd ties the ad to the view. A missing icon is
     * set to INVISIBLE rather than GONE, so it still keeps its space in the layout.
     */
    private fun populateNativeAd(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {
        (adView.bodyView as TextView).text = nativeAd.body
        val icon = nativeAd.icon
        if (null == icon) {
            adView.iconView.visibility = View.INVISIBLE
        } else {
            (adView.iconView as ImageView).setImageDrawable(icon.drawable)
            adView.iconView.visibility = View.VISIBLE
        }
        adView.setNativeAd(nativeAd)
    }

    inner class GentextHolder(itemView: View) : RecyclerView.ViewHolder(
        itemView
    ) {
        fun bindItem(position: Int){
            itemView.findViewById<TextView>(R.id.tv_item_gen_text).text = fontName.get(position)
            // The shown number starts at one, so position 0 is labelled 1.
            itemView.findViewById<TextView>(R.id.tv_index_gen_text).text = (position + 1).toString()
            var spinnerPopup =
                SaveSpinner(context, R.layout.item_popup_spinner)
            var spinner = itemView.findViewById<Spinner>(R.id.spn_gen_text)
            spinner.adapter = spinnerPopup
            itemView.findViewById<Spinner>(R.id.spn_gen_text).dropDownWidth =
                context.resources.getDimensionPixelOffset(R.dimen.dp_50)
            itemView.findViewById<Spinner>(R.id.spn_gen_text).dropDownVerticalOffset =
                context.resources.getDimensionPixelOffset(R.dimen.dp_20)
            itemView.findViewById<Spinner>(R.id.spn_gen_text).onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener{
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        pos: Int,
                        id: Long
                    ) {
                        if (parent != null) {
                            // Hides the spinner's own selected-item view, so the chosen entry is
                            // not shown in the row. A Spinner also reports its first selection,
                            // which arrives as pos 0 and only does this.
                            parent.getChildAt(0).visibility = View.GONE
                        }
                        // Item 1 saves the text, item 2 copies it
                        when (pos) {
                            1 -> {
                                HandleText.saveText(
                                    context,
                                    fontName[position].toString()
                                )
                            }
                            2 -> {
                                HandleText.copyText(
                                    context,
                                    fontName[position].toString()
                                )
                            }
                        }
                        // Back to the header, so that picking the same entry again acts again.
                        if (pos != 0) parent?.setSelection(0)
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {

                    }

                }
        }
    }

    class NativeAdHolder(private val itemViewNative: View) : RecyclerView.ViewHolder(itemViewNative) {
        private lateinit var unifiedNativeAd: UnifiedNativeAdView

        val adView: UnifiedNativeAdView
            get() = unifiedNativeAd

        fun bind() {
            unifiedNativeAd = itemViewNative.findViewById(R.id.native_ad)
            unifiedNativeAd.iconView = unifiedNativeAd.findViewById(R.id.ad_icon)
            unifiedNativeAd.bodyView = unifiedNativeAd.findViewById(R.id.ad_body)
        }

    }

    override fun getItemCount(): Int {
        return fontName.size
    }

    override fun getFilter(): Filter {
        if (fRecords == null) fRecords = RecordFilter()
        return fRecords!!
    }

    private inner class RecordFilter : Filter() {
        // Builds one styled sample per font by joining the styled form of each typed character
        override fun performFiltering(charSequence: CharSequence): FilterResults {

            val filterResults = FilterResults()
            // Empty input returns the fontName list object itself, so publishResults assigns the
            // same list back.
            if (charSequence.length == 0) {
                filterResults.values = fontName
                filterResults.count = fontName.size
            } else {
                val listIndex: ArrayList<Int> = ArrayList()
                val listSample: ArrayList<String> = ArrayList()
                // 0..78 is inclusive, which gives 79 empty strings, one slot per style, and the
                // loops below append to them by index.
                for (i in 0..78){
                    listSample.add("")
                }
                for (i in 0 until charSequence.length){
                    // One index per typed character, in order. For example, typing "ab" gives two
                    // indexes and two rounds of appending below.
                    listIndex.add(CharUtils.getIndexOfChar(charSequence[i]))
                }
                for (i in 0 until listIndex.size){
                    // performFiltering runs off the main thread, so these database reads do not
                    // block the UI. A character with no textstyle position goes into every sample
                    // as typed.
                    var listInsideSample = if (listIndex[i] == -1) List(listSample.size) { charSequence[i].toString() }
                    else DatabaseAccess.getInstance(context).getAllCharAtPosition(listIndex[i])
                    // Appends up to the length of the list that came back. For input "ab", slot j
                    // ends as style j's "a" followed by style j's "b".
                    for (j in 0 until listInsideSample.size){
                        listSample[j] = listSample[j] + listInsideSample[j]
                    }
                }
                filterResults.values = listSample
                filterResults.count = listSample.size
            }
            return filterResults
        }

        override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
            // Runs on the main thread, and replaces the reference instead of copying. After a
            // non-empty filter, fontName is the new listSample.
            fontName = filterResults.values as ArrayList<String>
            notifyDataSetChanged()
        }

    }

    /**
     * Changes fontName in place without notifying, so the caller has to trigger a redraw. Because
     * an empty filter returns this same list, a later empty filter shows the new contents.
     */
    fun replaceList(allFontName: List<String>) {
        fontName.clear()
        fontName.addAll(allFontName)
    }
}
