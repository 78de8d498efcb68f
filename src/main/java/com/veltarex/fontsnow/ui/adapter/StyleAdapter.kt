/*
 * Shows font styles in a RecyclerView, using the layout mode fixed at construction: an add layout
 * with a favourite toggle, or a manager layout with swipe-to-delete and a drag handle.
 * getItemViewType marks some rows as native ads. onCreateViewHolder then picks a holder from the
 * mode and that type, and onBindViewHolder acts on the holder's class. The add, delete and swap
 * methods edit the styles list and send the matching change notice. The delete path also shifts
 * positions stored in SharePrefs.
 */
package com.veltarex.fontsnow.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.daimajia.swipe.SwipeLayout
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.veltarex.fontsnow.R
import com.veltarex.fontsnow.data.model.Style
import com.veltarex.fontsnow.util.ItemDragListener
import com.veltarex.fontsnow.util.ItemViewType
import com.veltarex.fontsnow.util.SharePrefs

import java.util.Collections

class StyleAdapter(private val itemViewType: ItemViewType) :
    RecyclerSwipeAdapter<RecyclerView.ViewHolder>() {
    /**
     * Set each time a holder is created, so it can only be read after the first onCreateViewHolder
     * call.
     */
    lateinit var context: Context

    /**
     * The row count comes from this list alone, including positions that getItemViewType turns
     * into ad rows.
     */
    val styles = arrayListOf<Style>()
    /**
     * Holds the styles marked as favourite in the add layout; each heart tap adds or removes one
     * entry.
     */
    var stylesFavourite = arrayListOf<Style>()
    /**
     * An ad row is only chosen while this list is non-empty.
     */
    var listNativeAds = arrayListOf<UnifiedNativeAd>()
    var styleClickListener: StyleClickListener? = null
    var itemDragListener: ItemDragListener? = null
    /**
     * Every other row gets view type 0, which means a style row.
     */
    private val ITEM_TYPE_NATIVE_AD = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        context = parent.context
        // In each layout mode, the ad type gets the shared ad container and any other type gets
        // that mode's style row.
        return when (itemViewType) {
            ItemViewType.MANAGER_VIEW_TYPE -> {
                if (viewType == ITEM_TYPE_NATIVE_AD) {
                    val itemView =
                        LayoutInflater.from(parent.context)
                            .inflate(R.layout.native_ad_container, parent, false)
                    NativeAdHolder(itemView)
                } else {
                    val itemView =
                        layoutInflater.inflate(R.layout.item_font_style_manager, parent, false)
                    ManagerStyleViewHolder(itemView)
                }
            }
            ItemViewType.ADD_NEW_VIEW_TYPE -> {
                if (viewType == ITEM_TYPE_NATIVE_AD) {
                    val itemView =
                        LayoutInflater.from(parent.context)
                            .inflate(R.layout.native_ad_container, parent, false)
                    NativeAdHolder(itemView)
                } else {
                    val itemView =
                        layoutInflater.inflate(R.layout.item_font_style_add, parent, false)
                    AddStyleViewHolder(itemView)
                }
            }
            ItemViewType.KEYBOARD_VIEW_TYPE -> {
                TODO("Implement KeyboardStyleViewHolder")
            }
        }
    }

    override fun getItemCount(): Int = styles.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This is read before the holder class is checked, so the position must lie inside styles
        // for ad rows too.
        val style = styles[position]

        when (holder) {
            //STYLE ADD VIEW
            is AddStyleViewHolder -> {
                holder.bind(style)
                // The listener keeps the position from this bind; notifyItemChanged rebinds the
                // row, and bind then redraws the heart from the flipped flag.
                holder.itemView.findViewById<ImageView>(R.id.image_favorite).setOnClickListener {
                    // The favourites list is updated from the old flag before the flag is flipped,
                    // so each tap either adds the style once or removes it once.
                    if (style.isFavourite) {
                        stylesFavourite.remove(style)

                    } else {
                        stylesFavourite.add(style)

                    }
                    style.isFavourite = !style.isFavourite
                    notifyItemChanged(position)
                }
            }

            //STYLE MANAGER VIEW
            is ManagerStyleViewHolder -> {
                holder.bind(style)
                holder.itemView.setOnClickListener { styleClickListener?.onStyleClick(style, position) }
                holder.itemView.findViewById<SwipeLayout>(R.id.swipe_layout).showMode =
                    SwipeLayout.ShowMode.LayDown
                holder.itemView.findViewById<ImageView>(R.id.image_delete_font).setOnClickListener {
                    // Closing every open item first leaves at most one row swiped open.
                    mItemManger.closeAllItems()
                    holder.itemView.findViewById<SwipeLayout>(R.id.swipe_layout).open()
                }
                holder.itemView.findViewById<TextView>(R.id.text_delete_font).setOnClickListener {
                    mItemManger.removeShownLayouts(holder.itemView.findViewById<SwipeLayout>(R.id.swipe_layout))
                    // The listener gets the position before the row is removed from styles.
                    styleClickListener?.onDeleteClick(style, position)

                    delete(position)
                    // Keep the stored selected position in step with the removed item
                    val positionAdapter = SharePrefs.getInstance().get(
                        "POSITION_ADAPTER",
                        Int::class.java
                    )
                    // Example: with 5 stored, deleting 2 stores 4 and sets KEY_DELETE to 2. With 3
                    // stored, deleting 3 leaves 3 and sets KEY_DELETE to 4. A stored value below
                    // the deleted position changes nothing.
                    if (positionAdapter > position
                    ) {
                        SharePrefs.getInstance().put(
                            "POSITION_ADAPTER",
                            positionAdapter - 1
                        )
                        SharePrefs.getInstance().put("KEY_DELETE", position)
                    } else if (positionAdapter == position
                    ) {
                        SharePrefs.getInstance().put("KEY_DELETE", position + 1)

                    }

                    mItemManger.closeAllItems()

                }
                // A long press on the sort icon hands this holder to the drag listener; returning
                // true consumes the press.
                holder.itemView.findViewById<ImageView>(R.id.image_sort_font).setOnLongClickListener {
                    itemDragListener?.onStartDrag(holder)
                    true
                }
                // Registers this row's swipe layout with the item manager, so the manager can
                // track its open state by position.
                mItemManger.bindView(holder.itemView, position)
            }
            //STYLE KEYBOARD VIEW
            is KeyboardStyleViewHolder -> {
                TODO("Implement KeyboardStyleViewHolder")
            }

            is NativeAdHolder -> {
                // Every ad row shows the first ad in the list.
                val nativeAd = listNativeAds[0]
                // bind must run first, because it sets the lateinit ad view that getAdView
                // returns.
                holder.bind()
                val adView = holder.getAdView()
                populateNativeAd(nativeAd, adView)

            }
        }
    }

    inner class ManagerStyleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        ItemSelectedState {


        fun bind(style: Style) {
            itemView.findViewById<TextView>(R.id.text_font_sample).text = style.sample
        }


        /**
         * The row turns light gray while selected, and onItemClear turns it back to white.
         */
        override fun onItemSelected() {

            itemView.setBackgroundColor(Color.LTGRAY)

        }

        override fun onItemClear() {

            itemView.setBackgroundColor(Color.WHITE)
        }
    }

    private fun populateNativeAd(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {
        (adView.bodyView as TextView).text = nativeAd.body

        val icon = nativeAd.icon

        // INVISIBLE rather than GONE keeps the icon's space, so ads with and without an icon keep
        // the same layout.
        if (icon == null) {
            adView.iconView.visibility = View.INVISIBLE
        } else {
            (adView.iconView as ImageView).setImageDrawable(icon.drawable)
            adView.iconView.visibility = View.VISIBLE
        }

        // This is called only after the views are filled, which is the order the ads library
        // expects when it registers the ad with its view.
        adView.setNativeAd(nativeAd)

    }

    inner class AddStyleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(style: Style) {
            itemView.findViewById<TextView>(R.id.text_font_sample).text = style.sample
            if (style.isFavourite) {
                itemView.findViewById<ImageView>(R.id.image_favorite).setImageResource(R.drawable.ic_liked)
            } else {
                itemView.findViewById<ImageView>(R.id.image_favorite).setImageResource(R.drawable.ic_unkike)
            }
        }
    }

    inner class KeyboardStyleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


    }

    /**
     * It is nested rather than inner, so it holds no reference to the adapter.
     */
    class NativeAdHolder(private val itemViewNative: View) : RecyclerView.ViewHolder(itemViewNative) {
        private lateinit var unifiedNativeAd: UnifiedNativeAdView

        fun bind() {
            unifiedNativeAd = itemViewNative.findViewById(R.id.native_ad)
            unifiedNativeAd.iconView = unifiedNativeAd.findViewById(R.id.ad_icon)
            unifiedNativeAd.bodyView = unifiedNativeAd.findViewById(R.id.ad_body)
        }

        fun getAdView(): UnifiedNativeAdView {
            return unifiedNativeAd
        }
    }

    // Every tenth row (except the first) shows a native ad when ads are enabled
    override fun getItemViewType(position: Int): Int {
        // Example: position 20 returns 1 only when listNativeAds is non-empty and IS_SHOW_AD is
        // true, and position 15 always returns 0.
        if ((position % 10 == 0) && (position != 0)) {
            if (listNativeAds.isNotEmpty() && SharePrefs.getInstance().get(
                    "IS_SHOW_AD",
                    Boolean::class.java
                )
            ) {
                return ITEM_TYPE_NATIVE_AD
            }
        }
        return 0

    }


    /**
     * The entries are copied into the existing list, so later changes to the argument don't reach
     * the adapter; the full refresh rebinds every row.
     */
    fun replace(styles: List<Style>) {
        this.styles.clear()
        this.styles.addAll(styles)
        notifyDataSetChanged()
    }

    fun replaceNativeAd(nativeAd: List<UnifiedNativeAd>) {
        this.listNativeAds.clear()
        this.listNativeAds.addAll(nativeAd)
        notifyDataSetChanged()
    }


    /**
     * Later styles shift down one place; a position past the list size throws.
     */
    fun add(style: Style, position: Int) {
        styles.add(position, style)
        notifyItemInserted(position)
    }

    fun delete(position: Int) {
        styles.removeAt(position)
        notifyItemRemoved(position)
        // The rows after the removed one are rebound, so their click listeners pick up their new,
        // lower positions.
        notifyItemRangeChanged(position, styles.size - position)
    }

    fun swap(oldPosition: Int, newPosition: Int) {
        // Exchanges only these two entries; for neighbouring positions this matches the one-row
        // move that notifyItemMoved reports.
        Collections.swap(styles, oldPosition, newPosition)
        notifyItemMoved(oldPosition, newPosition)
    }

    interface ItemSelectedState {
        fun onItemSelected()
        fun onItemClear()
    }

    /**
     * Every row uses the same id, which tells the item manager where to find the swipe layout.
     */
    override fun getSwipeLayoutResourceId(position: Int): Int {
        return R.id.swipe_layout
    }

    /**
     * Returns the live list, not a copy, so the caller's changes affect which ads are shown.
     */
    fun getListNativeAd() : ArrayList<UnifiedNativeAd>{
        return listNativeAds
    }

}
