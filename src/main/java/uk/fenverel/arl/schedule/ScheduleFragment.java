/*
 * A DisplayDaysFragment with the schedule string as its title, backed by a ScheduleViewModel.
 */
package uk.fenverel.arl.schedule;

import androidx.lifecycle.ViewModelProviders;

import uk.fenverel.arl.R;
import uk.fenverel.arl.days.holders.DisplayDaysFragment;
import uk.fenverel.arl.days.holders.DisplayShowsViewModel;

public class ScheduleFragment extends DisplayDaysFragment {

  public static ScheduleFragment newInstance() {
    return new ScheduleFragment();
  }

  @Override
  protected String getTitle() {
    return getString(R.string.schedule);
  }

  @Override
  protected DisplayShowsViewModel createViewModel() {
    // ViewModelProviders.of(this) scopes the view model to this fragment, so it survives
    // configuration changes.
    return ViewModelProviders.of(this).get(ScheduleViewModel.class);
  }
}
