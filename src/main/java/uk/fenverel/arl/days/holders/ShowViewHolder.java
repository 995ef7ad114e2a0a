/*
 * Keeps references to the four views of a schedule row, found once when the holder is created, so
 * binding a show needs no view search. The layout must use AppCompat text and image views for
 * these ids, because each lookup is cast to those types.
 */
package uk.fenverel.arl.days.holders;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import uk.fenverel.arl.R;

public final class ShowViewHolder extends RecyclerView.ViewHolder {

    private TextView scheduleView;
    private TextView hostView;
    private TextView subtitleView;
    private AppCompatImageView iconView;

    public final TextView getScheduleView() {
        return scheduleView;
    }

    public final TextView getHostView() {
        return hostView;
    }

    public final TextView getSubtitleView() {
        return subtitleView;
    }

    public final AppCompatImageView getIconView() {
        return iconView;
    }

    public ShowViewHolder(View itemView) {
        super(itemView);
        // An id missing from the layout leaves the matching getter returning null.
        View view = itemView.findViewById(R.id.txtSchedule);
        this.scheduleView = (AppCompatTextView) view;
        view = itemView.findViewById(R.id.txtShowHost);
        this.hostView = (AppCompatTextView) view;
        view = itemView.findViewById(R.id.txtShowSubtitle);
        this.subtitleView = (AppCompatTextView) view;
        view = itemView.findViewById(R.id.imgShowIcon);
        this.iconView = (AppCompatImageView) view;
    }


}
