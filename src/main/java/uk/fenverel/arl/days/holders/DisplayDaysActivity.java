package uk.fenverel.arl.days.holders;

import android.os.Bundle;
import android.view.View;

import androidx.core.a.a_2;
import androidx.lifecycle.s;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.f.b.i;

import com.b.a.l;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import uk.fenverel.arl.R;
import uk.fenverel.arl.ResourceIds;
import uk.fenverel.arl.commons.ShowCallback;
import uk.fenverel.arl.commons.holders.Show;
import uk.fenverel.arl.commons.ui.BaseFragment;
import uk.fenverel.arl.listenagain.PlayAgainActivity;
import uk.fenverel.arl.main.NavigationHandler;

/**
 * Fragment showing shows grouped under day headers. Subclasses supply the view model and the
 * title.
 */
public abstract class DisplayDaysActivity extends BaseFragment {

    private HashMap viewCache;

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * When the fragment has no view yet, null is returned and nothing is cached, so a later call
     * can still find the view.
     */
    public View getCachedView(int viewId) {
        if (viewCache == null) viewCache = new HashMap();
        View view = (View) viewCache.get(viewId);
        if (view == null) {
            View v = t();
            if (v == null) {
                return null;
            }
            view = v.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return (View) view;
    }

    private com.b.a.b.a.a_2<l<?, ?>> adapter;

    /**
     * Called once per creation pass, so each pass starts its own view model and load.
     */
    protected abstract DisplayShowsViewModel createViewModel();

    protected abstract String getTitle();

    @Override
    public int getLayoutId() {
        return R.layout.activity_display_days_with_shows;
    }

    @Override
    public void h(Bundle savedInstanceState) {
        super.h(savedInstanceState);
        DisplayShowsViewModel viewModel = createViewModel();

        // Loading starts before the list is set up. Results arrive later through the live data
        // observer.
        viewModel.load(d());
        sendMessage(getTitle(), null, a_2.c(Objects.requireNonNull(g()), R.color.colorAccent));
        adapter = new com.b.a.b.a.a_2<>();
        if (adapter != null) adapter.b(true);

        // The expandable extension is what lets day headers open and close their show rows.
        com.b.a.c.a_2 expandableExtension = new com.b.a.c.a_2();
        if(adapter != null) adapter.a((com.b.a.d_2) expandableExtension);

        RecyclerView.i layoutManager;
        layoutManager = new LinearLayoutManager(g());

        RecyclerView rvShows = (RecyclerView)getCachedView(ResourceIds.ViewIds.rvShows);
        i.a(rvShows, "rvShows");
        rvShows.setLayoutManager(layoutManager);

        // 1 is the vertical orientation
        androidx.recyclerview.widget.d_2 divider = new androidx.recyclerview.widget.d_2 (g(), 1);
        divider.a(Objects.requireNonNull(a_2.a(g(), R.drawable.div_schedule_red)));

        ((RecyclerView)getCachedView(ResourceIds.ViewIds.rvShows)).a(divider);
        ((RecyclerView)getCachedView(ResourceIds.ViewIds.rvShows)).setAdapter(adapter);

        // Each emitted list replaces the adapter's items. The observer is tied to this fragment's
        // lifecycle.
        viewModel.getItemsLiveData().a(this, new s<List<l>>() {

            @Override
            public final void a(List<l> it) {

                adapter.l().a(it);
            }
        }
        );
        viewModel.setListener(new ShowCallback() {

            @Override
            public final void onShow(Show show) {
                // Tapping a show navigates to the listen-again screen with that show as arguments.
                communication.send(
                        NavigationHandler.buildFragmentBundle(1, PlayAgainActivity.Companion.createShowArguments(show)));
            }
        }
        );

    }

    @Override
    public void z() {
        super.z();
        // Cached views belong to the destroyed layout and would be stale on the next view
        // creation.
        clearViewCache();
    }
}
