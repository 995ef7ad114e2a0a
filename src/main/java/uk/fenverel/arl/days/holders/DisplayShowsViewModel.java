/*
 * Fetches schedules over the network and turns them into list items: one day header per schedule,
 * in date order, each holding one row per show. Results reach the screen through a LiveData, and
 * taps on show rows are forwarded to a callback that the screen sets.
 */
package uk.fenverel.arl.days.holders;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter.IItem;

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

public abstract class DisplayShowsViewModel  extends ViewModel {

    private ShowCallback listener;

    private retrofit2.Call<List<Schedule>> call;

    private MutableLiveData<List<IItem>> itemsLiveData = new MutableLiveData<>();

    /**
     * Shared by every show row built in toItems; it reports the tap as handled even when no
     * listener is set.
     */
    private final OnClickListener<ShowItem> clickHandler = new OnClickListener<ShowItem>() {

        public boolean onClick(View v, com.mikepenz.fastadapter.IAdapter<ShowItem> adapter, ShowItem item, int position) {
            if (listener != null) {
                listener.onShow(item.getShow());
            }
            return true;
        }
    };


    /**
     * Sorts the given list in place by date, so the caller's list is reordered; an empty list
     * returns an empty item list without sorting.
     */
    private List<IItem> toItems(List<Schedule> schedules) {
        List<IItem> items = new ArrayList<>();

        if (schedules.isEmpty()) {
            return items;
        }

        Collections.sort(schedules, new Comparator<Schedule>() {

            public int compare(Schedule first, Schedule second) {
                return first.getDate().compareTo(second.getDate());
            }

        });

        for (Schedule schedule : schedules) {
            // No caller listener is passed, so a header with sub-items reports its clicks as
            // handled and only animates its arrow.
            DayHeaderItem headerItem = new DayHeaderItem(schedule.getDate(), null);
            List<ShowItem> subItems = new LinkedList<>();

            for (Show show : schedule.getShowsList()) {
                subItems.add(new ShowItem(show, clickHandler));
            }

            headerItem.withSubItems(subItems);
            items.add(headerItem);
        }

        return items;
    }

    /**
     * The bundle is not read here; every call goes straight to fetchSchedules.
     */
    void load(Bundle bundle) {
        fetchSchedules();
    }

    // Cancels the pending request if there is one, otherwise starts loading the schedules
    private void fetchSchedules() {
        if (call != null) {
            call.cancel();
            call = null;
        } else {
            call = ApiService.FACTORY.getService("http://api.example/wp-json/apps/v1/").getSchedule();
            call.enqueue(new retrofit2.Callback<List<Schedule>>() {

                public void onFailure(retrofit2.Call<List<Schedule>> call, Throwable t) {
                    ArlLog.INSTANCE.logError("DisplayShowsViewModel", t);
                }

                // An unsuccessful or empty response posts nothing, so observers keep the last
                // list; postValue accepts the update from any thread.
                public void onResponse(retrofit2.Call<List<Schedule>> call, retrofit2.Response<List<Schedule>> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        itemsLiveData.postValue(toItems(response.body()));
                    }
                }
            });
        }
    }

    public void setListener(ShowCallback listener) {
        this.listener = listener;
    }

    MutableLiveData<List<IItem>> getItemsLiveData() {
        return itemsLiveData;
    }


}
