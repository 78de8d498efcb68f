/*
 * Lists font styles as tappable sample rows and marks the chosen one. Each row shows its Style's
 * sample text. A tap stores the position in selectedPosition, passes it to the listener given
 * through setItemClick and adds one to the COUNT_SELECT_FONT counter in SharePrefs. On bind, a row
 * gets the plain background if its position equals selectedPosition or the POSITION_ADAPTER value
 * in SharePrefs, and the pressed background otherwise. setItemClick must be called before the
 * first tap.
 */
package com.veltarex.fontsnow.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.veltarex.fontsnow.R
import com.veltarex.fontsnow.data.model.Style
import com.veltarex.fontsnow.util.SharePrefs

class FontKeyboardAdapter(private var mListFont: List<Style>, private val mContext: Context) :
    RecyclerView.Adapter<FontKeyboardAdapter.FontHolder>() {

    /**
     * The click handler calls this without a check, and reading a lateinit before it is assigned
     * throws.
     */
    private lateinit var mItemClick: AdapterView.OnItemClickListener

    private val UNIFIED_NATIVE_AD_VIEW_TYPE = 1
    private var MENU_ITEM_VIEW_TYPE = 0

    private lateinit var view: View

    /**
     * -1 means no row has been tapped yet. A tap sets it, and a row's background only reflects the
     * new value on that row's next bind.
     */
    var selectedPosition = -1

    override fun getItemCount() = mListFont.size

    fun setItemClick(itemClick: AdapterView.OnItemClickListener) {
        this.mItemClick = itemClick
    }

    override fun onBindViewHolder(holder: FontHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FontHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_keyboard_font, parent, false)
        this.view = view
        return FontHolder(view)
    }

    fun checkCountSelect(position: Int) {

    }

    inner class FontHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvFont: TextView = itemView.findViewById(R.id.tv_Font)

        fun bind(position: Int) {

            tvFont.text = mListFont[position].sample

            // This is read on every bind and combined with selectedPosition by OR, so two rows can
            // have the plain background at once: the one tapped now and the one saved earlier.
            val savedPosition = SharePrefs.getInstance().get("POSITION_ADAPTER",Int::class.java)


            itemView.setOnClickListener {
                selectedPosition = position
                mItemClick.onItemClick(null, tvFont, position, position.toLong())
                // The stored tap count is read and then written back plus one, so each tap raises
                // it by exactly one.
                val countSelect = SharePrefs.getInstance().get("COUNT_SELECT_FONT", Int::class.java)
                SharePrefs.getInstance().put(
                    "COUNT_SELECT_FONT",
                    countSelect + 1
                )

            }
            // The selected or saved font keeps the normal background, the others look pressed
            if (selectedPosition == position||position==savedPosition){
                itemView.background= mContext.resources.getDrawable(R.drawable.bg_item_font)
            }else{
                itemView.background= mContext.resources.getDrawable(R.drawable.bg_item_font_press)
            }


        }
    }
}
