package uk.fenverel.arl.days.holders;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import b.f.b.i;

import com.b.a.c_2;
import com.b.a.e.h;
import com.b.a.g_2;
import com.b.a.l;

import java.util.List;

import uk.fenverel.arl.R;
import uk.fenverel.arl.commons.ImageLoader;
import uk.fenverel.arl.commons.holders.Show;

/**
 * Show row under a day header, binding host, subtitle, thumbnail and time range.
 */
public final class ShowItem<Parent extends l<?, ?> & g_2<?, ?>> extends com.b.a.c.a.a_2 {

    public ShowItem(Show show, h<ShowItem <Parent> > clickListener) {
        super();
        i.b(show, "show");
        this.show = show;
        this.clickListener = clickListener;
        // Forwards to the given listener but always returns false, whatever the listener returns.
        clickDelegate = (h) (new h<ShowItem<Parent>>() {
            public final boolean a(View v, c_2<ShowItem<Parent>> adapter, ShowItem<Parent> showItem, int position) {
                h listener = ShowItem.this.clickListener;
                if (listener != null) {
                    listener.a(v, adapter, showItem, position);
                }

                return false;
            }


        });
    }

    private final Show show;

    private final h<ShowItem<Parent>> clickListener;

    private final h<ShowItem<Parent>> clickDelegate;

    public final Show getShow() {
        return show;
    }

    @Override
    public RecyclerView.x a(View view) {
        return createViewHolder(view);
    }

    @Override
    public void a(RecyclerView.x holder) {
        unbind((ShowViewHolder) holder);
    }

    @Override
    public void a(RecyclerView.x holder, List payloads) {
        bind((ShowViewHolder) holder, payloads);
    }

    public void bind(ShowViewHolder viewHolder, List payloads) {
        i.b(viewHolder, "viewHolder");
        i.b(payloads, "payloads");
        super.a((RecyclerView.x) viewHolder, (List) payloads);

        TextView view = viewHolder.getHostView();
        if( view == null)
            i.a();

        view.setText(show.getName());
        view = viewHolder.getSubtitleView();
        if( view == null)
            i.a();

        view.setText((CharSequence)this.show.getSubtitle());

        // The null checks run before each view is used.
        AppCompatImageView view2 = viewHolder.getIconView();
        if( view2 == null)
            i.a();

        ImageLoader.loadUrl(view2, this.show.getThumbnail());

        view = viewHolder.getScheduleView();
        if( view == null)
            i.a();

        view2 = viewHolder.getIconView();
        if( view2 == null)
            i.a();

        // The schedule text is built from split_with_line with start and end times. The context is
        // taken from the icon view.
        view.setText((CharSequence)view2.getContext().getString(R.string.split_with_line, new Object[]{this.show.getTimes().getStart(), this.show.getTimes().getEnd()}));
    }

    public void unbind(ShowViewHolder holder) {
        i.b(holder, "holder");
        // The holder's own views are left untouched. Only the base unbind runs.
        super.a((RecyclerView.x) holder);
    }

    public h<ShowItem<Parent>> b() {
        return clickDelegate;
    }

    public int i() {
        return R.id.imgNext;
    }

    public int j() {
        return R.layout.lay_schedule_tem;
    }

    public ShowViewHolder createViewHolder(View v) {
        i.b(v, "v");
        return new ShowViewHolder(v);
    }

}
