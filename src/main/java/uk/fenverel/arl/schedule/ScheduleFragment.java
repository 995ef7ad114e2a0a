package uk.fenverel.arl.schedule;

import androidx.lifecycle.aa;

import uk.fenverel.arl.R;
import uk.fenverel.arl.days.holders.DisplayDaysActivity;
import uk.fenverel.arl.days.holders.DisplayShowsViewModel;

/**
 * Schedule screen on the shared day display base; it only supplies the title and the view model
 * type.
 */
public class ScheduleFragment extends DisplayDaysActivity {

  public static ScheduleFragment newInstance() {
    return new ScheduleFragment();
  }

  @Override
  protected String getTitle() {
    return a(R.string.schedule);
  }

  @Override
  protected DisplayShowsViewModel createViewModel() {
    return aa.a(this).a(ScheduleViewModel.class);
  }
}
