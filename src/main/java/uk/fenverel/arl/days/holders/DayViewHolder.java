/*
 * Holds one day row's next icon, day name and suffix views, plus a Calendar and a weekday
 * formatter that are reused across binds of this holder.
 */
package uk.fenverel.arl.days.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import uk.fenverel.arl.R;

public final class DayViewHolder extends RecyclerView.ViewHolder {
  /**
   * Set to the current time when the holder is built, and getCalendar returns this same mutable
   * object on every call.
   */
  private final Calendar calendar = Calendar.getInstance();
  /**
   * EEEE with Locale.ENGLISH gives the full English weekday name, such as Monday, whatever the
   * device language.
   */
  private final SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
  private ImageView imgNext;
  private TextView txtDayName;
  private TextView txtDayNameSuffix;

  public DayViewHolder(View itemView) {
    super(itemView);
    // The AppCompat types are inferred for findViewById, so the assignment throws
    // ClassCastException if the layout holds other view types under these ids.
    AppCompatImageView imgNext = itemView.findViewById(R.id.imgNext);
    this.imgNext = imgNext;
    AppCompatTextView txtDayName = itemView.findViewById(R.id.txtDayName);
    this.txtDayName = txtDayName;
    AppCompatTextView txtDayNameSuffix = itemView.findViewById(R.id.txtDayNameSuffix);
    this.txtDayNameSuffix = txtDayNameSuffix;
  }

  public final ImageView getImgNext() {
    return this.imgNext;
  }

  public final TextView getDayName() {
    return this.txtDayName;
  }

  public final TextView getDayNameSuffix() {
    return this.txtDayNameSuffix;
  }

  public final Calendar getCalendar() {
    return this.calendar;
  }

  public final SimpleDateFormat getDayFormat() {
    return this.dayFormat;
  }
}
