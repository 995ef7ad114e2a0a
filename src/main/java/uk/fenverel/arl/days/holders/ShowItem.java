package uk.fenverel.arl.days.holders;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter.IExpandable;
import com.mikepenz.fastadapter.IItem;

import java.util.List;

import uk.fenverel.arl.R;
import uk.fenverel.arl.commons.ImageLoader;
import uk.fenverel.arl.commons.holders.Show;

/**
 * Show row under a day header, binding host, subtitle, thumbnail and time range.
 */
public final class ShowItem<Parent extends IItem<?, ?> & IExpandable<?, ?>> extends com.mikepenz.fastadapter.expandable.items.AbstractExpandableItem {

    public ShowItem(Show show, OnClickListener<ShowItem <Parent> > clickListener) {
        super();
        Intrinsics.checkParameterIsNotNull(show, "show");
        this.show = show;
        this.clickListener = clickListener;
        // Forwards to the given listener but always returns false, whatever the listener returns.
        clickDelegate = (OnClickListener) (new OnClickListener<ShowItem<Parent>>() {
            public final boolean onClick(View v, IAdapter<ShowItem<Parent>> adapter, ShowItem<Parent> showItem, int position) {
                OnClickListener listener = ShowItem.this.clickListener;
                if (listener != null) {
                    listener.onClick(v, adapter, showItem, position);
                }

                return false;
            }


        });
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

    public void bind(ShowViewHolder viewHolder, List payloads) {
        Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
        Intrinsics.checkParameterIsNotNull(payloads, "payloads");
        super.bindView((RecyclerView.ViewHolder) viewHolder, (List) payloads);

        TextView view = viewHolder.getHostView();
        if( view == null)
            Intrinsics.throwNpe();

        view.setText(show.getName());
        view = viewHolder.getSubtitleView();
        if( view == null)
            Intrinsics.throwNpe();

        view.setText((CharSequence)this.show.getSubtitle());

        // The null checks run before each view is used.
        AppCompatImageView view2 = viewHolder.getIconView();
        if( view2 == null)
            Intrinsics.throwNpe();

        ImageLoader.loadUrl(view2, this.show.getThumbnail());

        view = viewHolder.getScheduleView();
        if( view == null)
            Intrinsics.throwNpe();

        view2 = viewHolder.getIconView();
        if( view2 == null)
            Intrinsics.throwNpe();

        // The schedule text is built from split_with_line with start and end times. The context is
        // taken from the icon view.
        view.setText((CharSequence)view2.getContext().getString(R.string.split_with_line, new Object[]{this.show.getTimes().getStart(), this.show.getTimes().getEnd()}));
    }

    public void unbind(ShowViewHolder holder) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // The holder's own views are left untouched. Only the base unbind runs.
        super.unbindView((RecyclerView.ViewHolder) holder);
    }

    public OnClickListener<ShowItem<Parent>> getOnItemClickListener() {
        return clickDelegate;
    }

    public int getType() {
        return R.id.imgNext;
    }

    public int getLayoutRes() {
        return R.layout.lay_schedule_tem;
    }

    public ShowViewHolder createViewHolder(View v) {
        Intrinsics.checkParameterIsNotNull(v, "v");
        return new ShowViewHolder(v);
    }

}
