package uk.fenverel.arl.days.holders;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.r;
import androidx.lifecycle.y;

import com.b.a.e.h;
import com.b.a.l;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import uk.fenverel.arl.commons.ArlLog;
import uk.fenverel.arl.commons.ShowCallback;
import uk.fenverel.arl.commons.holders.Schedule;
import uk.fenverel.arl.commons.holders.Show;
import uk.fenverel.arl.commons.network.ApiService;

/**
 * Loads schedules and turns them into day headers with show rows for the list.
 */
public abstract class DisplayShowsViewModel  extends y {

    private ShowCallback listener;

    private e.b_2<List<Schedule>> call;

    private r<List<l>> itemsLiveData = new r<>();

    /**
     * Returns true so the tap counts as handled. Nothing happens when no listener is set.
     */
    private final h<ShowItem> clickHandler = new h<ShowItem>() {

        public boolean a(View v, com.b.a.c_2<ShowItem> adapter, ShowItem item, int position) {
            if (listener != null) {
                listener.onShow(item.getShow());
            }
            return true;
        }
    };


    /**
     * Sorts the caller's list in place by ascending date, then builds one header per schedule. An
     * empty input gives an empty list.
     */
    private List<l> toItems(List<Schedule> schedules) {
        List<l> items = new ArrayList<>();

        if (schedules.isEmpty()) {
            return items;
        }

        Collections.sort(schedules, new Comparator<Schedule>() {

            public int compare(Schedule schedule, Schedule schedule1) {
                return schedule.getDate().compareTo(schedule1.getDate());
            }

        });

        for (Schedule schedule : schedules) {
            // Headers get no extra click listener, only their own expand toggle.
            DayHeaderItem headerItem = new DayHeaderItem(schedule.getDate(), null);
            List<ShowItem> subItems = new LinkedList<>();

            for (Show show : schedule.getShowsList()) {
                subItems.add(new ShowItem(show, clickHandler));
            }

            headerItem.a(subItems);
            items.add(headerItem);
        }

        return items;
    }

    /**
     * The bundle is not used.
     */
    void load(Bundle bundle) {
        fetchSchedules();
    }

    // Cancels the pending request if there is one, otherwise starts loading the schedules
    private void fetchSchedules() {
        if (call != null) {
            call.a();
            call = null;
        } else {
            call = ApiService.Companion.getService("http://api.example/wp-json/apps/v1/").getSchedule();
            call.a(new e.d_2<List<Schedule>>() {

                public void a(e.b_2<List<Schedule>> call, Throwable t) {
                    // A failure is only logged, and the live data keeps its previous list.
                    ArlLog.INSTANCE.logError("DisplayShowsViewModel", t, new Object[0]);
                }

                public void a(e.b_2<List<Schedule>> call, e.l<List<Schedule>> response) {
                    // Nothing is published unless the response passes its check and carries a
                    // non-null body.
                    if (response.a() && response.b() != null) {
                        itemsLiveData.a(toItems(response.b()));
                    }
                }
            });
        }
    }

    public void setListener(ShowCallback listener) {
        this.listener = listener;
    }

    r<List<l>> getItemsLiveData() {
        return itemsLiveData;
    }


}
