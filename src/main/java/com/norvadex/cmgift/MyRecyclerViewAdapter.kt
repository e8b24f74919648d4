/*
 * Binds the shared App.link list to list rows, reading it directly for both the count and the
 * contents. MainActivity calls notifyDataAdapter after App.link changes. Each row's card and share
 * icon route through one OnClickListener in ViewHolder to the ItemClickListener, passing the row's
 * current adapter position.
 */
package com.norvadex.cmgift

import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

class MyRecyclerViewAdapter internal constructor(val btnlistener: ItemClickListener) : RecyclerView.Adapter<MyRecyclerViewAdapter.ViewHolder>() {
    interface ItemClickListener {
        fun onItemClick(pos: Int)
        fun onItemShare(position: Int)
    }

    override fun getItemCount(): Int {
        // Read live on every call, so the count follows App.link with no local copy.
        return App.link.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recyclerview_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * Only the title and the create value are bound; the holder keeps no item reference.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val link = App.link.get(position)
        holder.tvTitle.setText(link.title)
        holder.tvDate.setText(link.create)
    }

    fun notifyDataAdapter() {
        notifyDataSetChanged()
    }

    inner class ViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        internal var tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        internal var tvDate: TextView

        internal var txtDescription: TextView
        internal var card_view: CardView
        internal var txtShare: ImageView
        /**
         * adapterPosition can be -1 when a tap lands while layout is pending. It is passed on
         * unchanged: the ad listener bounds-checks it, and shareLink relies on its try.
         */
        override fun onClick(v: View) {
            when (v.id) {
                R.id.card_view -> {
                    btnlistener.onItemClick(adapterPosition)
                }
                R.id.txtShare -> {
                    btnlistener.onItemShare(adapterPosition)
                }
            }
        }

        /**
         * Runs after the tvTitle initializer, since Kotlin executes initializers and init blocks
         * in declaration order. Both click targets share this holder as their listener.
         */
        init {

            tvDate = itemView.findViewById(R.id.tvDate)
            txtDescription = itemView.findViewById(R.id.txtDescription)
            card_view = itemView.findViewById(R.id.card_view)
            txtShare = itemView.findViewById(R.id.txtShare)

            card_view.setOnClickListener(this)
            txtShare.setOnClickListener(this)
        }
    }
}
