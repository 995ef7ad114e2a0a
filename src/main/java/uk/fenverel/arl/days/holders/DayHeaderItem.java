package uk.fenverel.arl.days.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.i.t;
import androidx.core.i.x;
import androidx.recyclerview.widget.RecyclerView;

import b.f.b.g;
import b.f.b.i;

import com.b.a.c_2;
import com.b.a.e.h;
import com.b.a.g_2;
import com.b.a.l;
import com.b.a.p;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import uk.fenverel.arl.R;

/**
 * Expandable day header showing weekday, day number, ordinal suffix and an arrow rotated by state.
 */
public final class DayHeaderItem<Parent extends l<?, ?> & g_2<?, ?>, SubItem extends l<?, ?> & p<?, ?>> extends com.b.a.c.a.a_2 {

    public DayHeaderItem(Date date, h<DayHeaderItem<Parent, SubItem>> userClickListener) {
        super();
        i.b(date, "date");
        this.date = date;
        this.userClickListener = userClickListener;

        // Wraps the optional user listener so that every click also animates the arrow.
        this.toggleListener = (h) (new h<DayHeaderItem<Parent, SubItem>>() {
            public final boolean a(View v, c_2<DayHeaderItem<Parent, SubItem>> adapter, DayHeaderItem<Parent, SubItem> item, int position) {
                boolean result;
                i.a(item, "item");
                boolean hasSubItems;
                x viewPropertyAnimatorCompat;

                // Headers without sub-items skip the arrow animation.
                hasSubItems = item.c() != null ? true : false;
                if (hasSubItems) {
                    if (!item.k_()) {
                        if( v == null)
                            i.a();

                        viewPropertyAnimatorCompat = t.m(v != null ? v.findViewById(R.id.imgNext) : null);
                        // The animation targets 0 and 90 degrees, the same as bindHeader, so a
                        // rebind matches where the animation ended.
                        viewPropertyAnimatorCompat.c(0.0F).c();
                    } else {
                        if( v == null)
                            i.a();

                        viewPropertyAnimatorCompat = t.m(v != null ? v.findViewById(R.id.imgNext) : null);
                        viewPropertyAnimatorCompat.c(90.0F).c();
                    }

                    // With sub-items the click is consumed unless the user listener returns false.
                    if (userClickListener != null && !userClickListener.a(v, adapter, item, position)) {
                        result = false;
                    } else {
                        result = true;
                    }
                } else if (userClickListener != null && userClickListener.a(v, adapter, item, position)) {
                    result = true;
                } else {
                    result = false;
                }

                return result;
            }
        });
    }

    private final Date date;

    private final h<DayHeaderItem<Parent, SubItem>> userClickListener;

    private final h<DayHeaderItem<Parent, SubItem>> toggleListener;

    @Override
    public RecyclerView.x a(View view) {
        return createViewHolder(view);
    }

    @Override
    public void a(RecyclerView.x holder, List payloads) {
        bindHeader((DayViewHolder) holder, payloads);
    }

    public void bindHeader(DayViewHolder viewHolder, List payloads) {
        i.b(viewHolder, "viewHolder");
        i.b(payloads, "payloads");

        super.a(viewHolder, payloads);
        // The holder's calendar is reused on every bind.
        Calendar calendar = viewHolder.getCalendar();

        calendar.setTime(this.date);
        // Field 5 is Calendar.DAY_OF_MONTH, from 1 to 31, so slot 0 of the table is never read.
        // Day 22, for example, gives "nd".
        String suffix = suffixes[calendar.get(5)];
        TextView suffixView = viewHolder.getDayNameSuffix();
        if (suffixView != null) {
            suffixView.setText((CharSequence) suffix);
        }

        String dayName = viewHolder.getDayFormat().format(this.date);
        TextView dayNameView = viewHolder.getDayName();
        if (dayNameView != null) {
            dayNameView.setText((CharSequence) (dayName + " " + calendar.get(5)));
        }

        ImageView imgNext;
        // Arrow rotation mirrors the toggle animation: 90 in one state, 0 in the other.
        if (this.k_()) {
            imgNext = viewHolder.getImgNext();
            if (imgNext == null)
                return;
            imgNext.setRotation(90.0F);
        } else {
            imgNext = viewHolder.getImgNext();
            if (imgNext == null)
                return;
            imgNext.setRotation(0.0F);
        }

    }

    // Ordinal suffix indexed by day of month
    private static final String[] suffixes = new String[]{"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th", "th", "th", "th", "th", "th", "th", "th", "th", "th", "th", "th"
            , "st", "nd", "rd", "th", "th", "th", "th", "th", "th", "th", "st"};


    public h<DayHeaderItem<Parent, SubItem>> b() {
        return toggleListener;
    }

    public boolean h() {
        return this.c() == null;
    }

    public int i() {
        return R.id.txtArl;
    }

    public int j() {
        return R.layout.lay_day_header;
    }

    public DayViewHolder createViewHolder(View v) {
        i.b(v, "v");
        return new DayViewHolder(v);
    }

    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(g marker) {
            this();
        }
    }
}
