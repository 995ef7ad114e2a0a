/*
 * Shows one day as an expandable header row, with the day name, the day number, an ordinal suffix
 * and an arrow whose rotation marks whether the sub-items are open. Binding fills the views from
 * the stored date using the holder's calendar and day format. The click listener given to the
 * adapter animates the arrow and then defers to an optional caller listener. Whether the row can
 * be selected, and how its click is reported, both depend on whether a sub-item list was attached.
 */
package uk.fenverel.arl.days.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter.IExpandable;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.ISubItem;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import uk.fenverel.arl.R;

public final class DayHeaderItem<Parent extends IItem<?, ?> & IExpandable<?, ?>, SubItem extends IItem<?, ?> & ISubItem<?, ?>> extends com.mikepenz.fastadapter.expandable.items.AbstractExpandableItem {

    public DayHeaderItem(Date date, OnClickListener<DayHeaderItem<Parent, SubItem>> userClickListener) {
        super();
        this.date = date;
        this.userClickListener = userClickListener;

        this.toggleListener = new OnClickListener<DayHeaderItem<Parent, SubItem>>() {
            public final boolean onClick(View v, IAdapter<DayHeaderItem<Parent, SubItem>> adapter, DayHeaderItem<Parent, SubItem> item, int position) {
                boolean result;
                boolean hasSubItems;
                ViewPropertyAnimatorCompat viewPropertyAnimatorCompat;

                // Only a null list counts as no sub-items; an empty list still takes the
                // expandable branch.
                hasSubItems = item.getSubItems() != null;
                if (hasSubItems) {
                    // At click time a collapsed item animates the arrow to 0 degrees and an
                    // expanded one to 90, the same mapping bindHeader applies without animation.
                    if (!item.isExpanded()) {
                        viewPropertyAnimatorCompat = ViewCompat.animate(v.findViewById(R.id.imgNext));
                        viewPropertyAnimatorCompat.rotation(0.0F).start();
                    } else {
                        viewPropertyAnimatorCompat = ViewCompat.animate(v.findViewById(R.id.imgNext));
                        viewPropertyAnimatorCompat.rotation(90.0F).start();
                    }

                    // With sub-items the click is reported handled unless a caller listener exists
                    // and returns false; without sub-items it is handled only when a caller
                    // listener exists and returns true.
                    if (userClickListener != null && !userClickListener.onClick(v, adapter, item, position)) {
                        result = false;
                    } else {
                        result = true;
                    }
                } else if (userClickListener != null && userClickListener.onClick(v, adapter, item, position)) {
                    result = true;
                } else {
                    result = false;
                }

                return result;
            }
        };
    }

    private final Date date;

    private final OnClickListener<DayHeaderItem<Parent, SubItem>> userClickListener;

    private final OnClickListener<DayHeaderItem<Parent, SubItem>> toggleListener;

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return createViewHolder(view);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, List payloads) {
        bindHeader((DayViewHolder) holder, payloads);
    }

    public void bindHeader(DayViewHolder viewHolder, List payloads) {
        super.bindView(viewHolder, payloads);
        // The holder's calendar is overwritten with this date on each bind, so its earlier state
        // does not carry over.
        Calendar calendar = viewHolder.getCalendar();

        calendar.setTime(this.date);
        // The day of month runs from 1 to 31, so slot 0 of the table is never read.
        // Day 22, for example, gives "nd".
        String suffix = suffixes[calendar.get(Calendar.DAY_OF_MONTH)];
        TextView suffixView = viewHolder.getDayNameSuffix();
        if (suffixView != null) {
            suffixView.setText(suffix);
        }

        String dayName = viewHolder.getDayFormat().format(this.date);
        TextView dayNameView = viewHolder.getDayName();
        if (dayNameView != null) {
            // For a date on the 22nd whose day format gives Monday, this shows Monday 22 next to
            // the nd suffix.
            dayNameView.setText(dayName + " " + calendar.get(Calendar.DAY_OF_MONTH));
        }

        ImageView imgNext;
        // Rotation is set outright here, so a recycled view shows the correct state without
        // animating; a missing arrow view simply ends the bind.
        if (this.isExpanded()) {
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


    /**
     * The adapter receives the toggle listener, not the caller's, so clicks delivered through this
     * getter run the arrow logic first.
     */
    public OnClickListener<DayHeaderItem<Parent, SubItem>> getOnItemClickListener() {
        return toggleListener;
    }

    /**
     * Only a row with no sub-item list can be selected.
     */
    public boolean isSelectable() {
        return this.getSubItems() == null;
    }

    /**
     * A resource id serves as the view type, which keeps headers apart from ShowItem rows because
     * those use a different id.
     */
    public int getType() {
        return R.id.txtArl;
    }

    public int getLayoutRes() {
        return R.layout.lay_day_header;
    }

    public DayViewHolder createViewHolder(View v) {
        return new DayViewHolder(v);
    }
}
