/*
 * Shows one show as a row under a day header, with its name in the host field, its subtitle, its
 * thumbnail, and its start and end times. The adapter gets a delegate click listener that forwards
 * to the listener passed in and then reports the click as not consumed. Views come from a
 * ShowViewHolder created for the lay_schedule_tem layout.
 */
package uk.fenverel.arl.days.holders;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter.IExpandable;
import com.mikepenz.fastadapter.IItem;

import java.util.List;

import uk.fenverel.arl.R;
import uk.fenverel.arl.commons.ImageLoader;
import uk.fenverel.arl.commons.holders.Show;

public final class ShowItem<Parent extends IItem<?, ?> & IExpandable<?, ?>> extends com.mikepenz.fastadapter.expandable.items.AbstractExpandableItem {

    public ShowItem(Show show, OnClickListener<ShowItem <Parent> > clickListener) {
        super();
        this.show = show;
        this.clickListener = clickListener;
        // The delegate returns false whatever the forwarded listener returns, so the click is
        // never reported as consumed here.
        clickDelegate = new OnClickListener<ShowItem<Parent>>() {
            public final boolean onClick(View v, IAdapter<ShowItem<Parent>> adapter, ShowItem<Parent> showItem, int position) {
                OnClickListener listener = ShowItem.this.clickListener;
                if (listener != null) {
                    listener.onClick(v, adapter, showItem, position);
                }

                return false;
            }


        };
    }

    private final Show show;

    private final OnClickListener<ShowItem<Parent>> clickListener;

    private final OnClickListener<ShowItem<Parent>> clickDelegate;

    public final Show getShow() {
        return show;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return createViewHolder(view);
    }

    @Override
    public void unbindView(RecyclerView.ViewHolder holder) {
        unbind((ShowViewHolder) holder);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, List payloads) {
        bind((ShowViewHolder) holder, payloads);
    }

    /**
     * Sets all four views on each bind, so a recycled holder shows nothing left over from its
     * previous show.
     */
    public void bind(ShowViewHolder viewHolder, List payloads) {
        super.bindView(viewHolder, payloads);

        TextView textView = viewHolder.getHostView();
        textView.setText(show.getName());
        textView = viewHolder.getSubtitleView();
        textView.setText(this.show.getSubtitle());

        AppCompatImageView iconView = viewHolder.getIconView();
        ImageLoader.loadUrl(iconView, this.show.getThumbnail());

        textView = viewHolder.getScheduleView();
        iconView = viewHolder.getIconView();

        // The time line is the split_with_line string filled with the show's start and end times,
        // resolved through the icon view's context.
        textView.setText(iconView.getContext().getString(R.string.split_with_line, this.show.getTimes().getStart(), this.show.getTimes().getEnd()));
    }

    public void unbind(ShowViewHolder holder) {
        super.unbindView(holder);
    }

    public OnClickListener<ShowItem<Parent>> getOnItemClickListener() {
        return clickDelegate;
    }

    /**
     * Uses a resource id as the view type, distinct from the one DayHeaderItem uses.
     */
    public int getType() {
        return R.id.imgNext;
    }

    public int getLayoutRes() {
        return R.layout.lay_schedule_tem;
    }

    public ShowViewHolder createViewHolder(View v) {
        return new ShowViewHolder(v);
    }

}
