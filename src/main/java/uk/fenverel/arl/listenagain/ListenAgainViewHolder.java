/*
 * Binds one row of the listen-again list: the Factory inflates the row layout into a parent
 * without attaching it, and the holder looks up the icon, host, subtitle and date views once so
 * the adapter can fill them through the getters. A click anywhere on the row goes to the shared
 * item-click listener with the holder's current adapter position.
 */
package uk.fenverel.arl.listenagain;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import uk.fenverel.arl.R;

public final class ListenAgainViewHolder extends RecyclerView.ViewHolder {
    private AppCompatImageView icon;
    private TextView subtitleText;
    private TextView dateText;
    private final AdapterView.OnItemClickListener listener;
    private TextView hostText;
    /**
     * Single shared Factory; its constructor is private, so rows are created only through this
     * field's create method.
     */
    public static final ListenAgainViewHolder.Factory Companion = new ListenAgainViewHolder.Factory();

    public final AppCompatImageView getIcon() {
        return this.icon;
    }

    public final TextView getHostText() {
        return this.hostText;
    }

    public final TextView getSubtitleText() {
        return this.subtitleText;
    }

    public final TextView getDateText() {
        return this.dateText;
    }

    /**
     * The listener is kept in a final field and called on every row click; a null listener fails
     * only when the row is clicked, not here.
     */
    public ListenAgainViewHolder(View itemView, AdapterView.OnItemClickListener itemClickListener) {
        super(itemView);
        this.listener = itemClickListener;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The parent passed is null and the id is 0, because the row is not inside an
                // AdapterView. Listeners must not rely on either value. The position comes from
                // getAdapterPosition().
                ListenAgainViewHolder.this.listener.onItemClick(null, view, ListenAgainViewHolder.this.getAdapterPosition(), 0L);
            }
        });
        this.icon = itemView.findViewById(R.id.imgShowIcon);
        // These casts need the layout to hold AppCompatTextView (or a subclass) at these ids, or
        // construction throws ClassCastException.
        this.hostText = (AppCompatTextView) itemView.findViewById(R.id.txtShowHost);
        this.subtitleText = (AppCompatTextView) itemView.findViewById(R.id.txtShowSubtitle);
        this.dateText = (AppCompatTextView) itemView.findViewById(R.id.txtDate);
    }

    public static final class Factory {
        public final ListenAgainViewHolder create(ViewGroup parent, AdapterView.OnItemClickListener itemClickListener) {
            // attachToRoot is false because RecyclerView adds the row itself; the parent is still
            // passed so the row's layout params are built for it.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lay_listen_again_show, parent, false);
            return new ListenAgainViewHolder(view, itemClickListener);
        }

        private Factory() {
        }
    }
}
