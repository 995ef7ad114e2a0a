/*
 * Feeds a RecyclerView with show rows that all have the same fixed width. The adapter keeps its
 * own copy of the shows. The secondary constructor fills that copy and sets the width and click
 * callback, and `setShows` replaces the whole copy. Each view holder reports clicks by position
 * through an `OnItemClickListener` lambda. The lambda looks the show up in the adapter's current
 * list and passes it to the `ShowCallback`.
 */
package uk.fenverel.arl.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.lay_main_show_item.view.*
import uk.fenverel.arl.R
import uk.fenverel.arl.commons.ImageLoader
import uk.fenverel.arl.commons.ShowCallback
import uk.fenverel.arl.commons.holders.Show

class ShowAdapter() : RecyclerView.Adapter<ShowAdapter.ShowViewHolder>() {

    /**
     * Elements are copied in, so later changes to the caller's list do not reach this adapter.
     */
    private val shows: MutableList<Show> = ArrayList()
    /**
     * Stays 0 when the no-argument constructor is used, which gives rows zero width.
     */
    private var itemWidth: Int = 0
    private var clickListener: ShowCallback? = null

    constructor(shows: List<Show>, itemWidth: Int, clickListener: ShowCallback) : this() {
        this.shows.clear()
        this.shows.addAll(shows)
        this.itemWidth = itemWidth
        this.clickListener = clickListener
    }

    override fun getItemCount(): Int {
        return shows.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ShowViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.lay_main_show_item, viewGroup, false)
        // Inflating with the parent attaches RecyclerView layout params, which are then given the
        // fixed width.
        val layoutParams = view.layoutParams as RecyclerView.LayoutParams
        layoutParams.width = itemWidth
        // The position comes from the holder at click time and is read against whatever list
        // `shows` holds then.
        return ShowViewHolder(view, AdapterView.OnItemClickListener { _, _, pos, _ -> clickListener?.onShow(shows[pos]) })
    }

    override fun onBindViewHolder(viewHolder: ShowViewHolder, position: Int) {
        val show = shows[position]
        show.apply {
            // Destructuring is by position: the third, fifth and seventh components of `Show`.
            // Reordering `Show`'s properties silently changes which values land here.
            val (_, _, name, _, subtitle, _, thumbnail) = this
            ImageLoader.loadUrl(viewHolder.iconView!!, thumbnail)
            viewHolder.hostView?.text = name
            viewHolder.subtitleView?.text = subtitle
        }
    }

    fun setShows(shows: List<Show>) {
        this.shows.clear()
        this.shows.addAll(shows)
        notifyDataSetChanged()
    }

    class ShowViewHolder(itemView: View, private val listener: AdapterView.OnItemClickListener) : RecyclerView.ViewHolder(itemView) {
        val iconView: AppCompatImageView? = itemView.imgShowIcon
        val hostView: TextView? = itemView.txtShowHost
        val subtitleView: TextView? = itemView.txtShowSubtitle

        init {
            // The holder's position at click time is passed as `pos`; the parent argument is null
            // and the id is always 0.
            itemView.setOnClickListener { view -> listener.onItemClick(null, view, adapterPosition, 0) }
        }
    }
}
