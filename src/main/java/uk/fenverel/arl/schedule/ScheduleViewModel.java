/*
 * Adds no members; its class is the key that ScheduleFragment's ViewModelProviders lookup uses.
 */
package uk.fenverel.arl.schedule;

import uk.fenverel.arl.days.holders.DisplayShowsViewModel;

public class ScheduleViewModel extends DisplayShowsViewModel {
}
