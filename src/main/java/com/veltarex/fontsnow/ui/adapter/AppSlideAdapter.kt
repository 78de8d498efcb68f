/*
 * Shows a list of drawable resource ids as a row of images: each inflated item_app_slide row takes
 * the id at its position and sets it on its ImageView.
 */
package com.veltarex.fontsnow.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.veltarex.fontsnow.R
import java.util.ArrayList

class AppSlideAdapter(private val apps: ArrayList<Int>) :
    RecyclerView.Adapter<AppSlideAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(appId: Int) {
            // The Int is handed on as a drawable resource id, and the ImageView is looked up again
            // on every bind instead of being kept in the holder.
            itemView.findViewById<ImageView>(R.id.image_app_slide).setImageResource(appId)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_app_slide, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return apps.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(apps[position])
    }
}
