package uk.fenverel.arl.listenagain;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import uk.fenverel.arl.R;

/**
 * Row holder showing a show's icon and host. A tap on the whole row goes to the listener.
 */
public final class ShowItemHolder extends RecyclerView.ViewHolder {
    private AppCompatImageView icon;
    private final AdapterView.OnItemClickListener listener;
    private TextView hostText;

    public ShowItemHolder(View itemView, AdapterView.OnItemClickListener listener) {
        super(itemView);
        this.listener = listener;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // There is no AdapterView here, so the parent is null and the id is 0. The
                // listener must cope with a null parent, and the position comes from getAdapterPosition().
                ShowItemHolder.this.listener.onItemClick(null, view, ShowItemHolder.this.getAdapterPosition(), 0L);
            }
        });
        this.icon = itemView.findViewById(R.id.imgShowIcon);
        // The layout view must be an AppCompatTextView; a plain TextView would throw
        // ClassCastException.
        this.hostText = (AppCompatTextView) itemView.findViewById(R.id.txtShowHost);
    }

    public final AppCompatImageView getIcon() {
        return this.icon;
    }

    public final TextView getHostText() {
        return this.hostText;
    }
}
