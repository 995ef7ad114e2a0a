/*
 * Base screen that lists days, each expandable into its shows, for subclasses that supply the view
 * model and the title. When the activity is created, it starts the model's load and sets up a
 * RecyclerView with an expandable adapter and a divider. Each time the model posts a list, the
 * adapter's items are replaced with it. Tapping a show sends a navigation bundle for the
 * play-again screen through the inherited communication channel.
 */
package uk.fenverel.arl.days.holders;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.IItem;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import uk.fenverel.arl.R;
import uk.fenverel.arl.commons.ShowCallback;
import uk.fenverel.arl.commons.holders.Show;
import uk.fenverel.arl.commons.ui.BaseFragment;
import uk.fenverel.arl.listenagain.PlayAgainFragment;
import uk.fenverel.arl.main.NavigationHandler;

public abstract class DisplayDaysFragment extends BaseFragment {

    private HashMap viewCache;

    /**
     * Called from onDestroyView, so views cached from a destroyed hierarchy are not handed out
     * after the view is recreated.
     */
    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Looks up a view in the fragment's root once and reuses it. Before a root exists it returns
     * null and caches nothing. An id that is not found is cached as null, which makes the next
     * call search again.
     */
    public View findCachedViewById(int viewId) {
        if (viewCache == null) viewCache = new HashMap();
        View view = (View) viewCache.get(viewId);
        if (view == null) {
            View v = getView();
            if (v == null) {
                return null;
            }
            view = v.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;
    }

    private com.mikepenz.fastadapter.commons.adapters.FastItemAdapter<IItem> adapter;

    protected abstract DisplayShowsViewModel createViewModel();

    protected abstract String getTitle();

    @Override
    public int getLayoutId() {
        return R.layout.activity_display_days_with_shows;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The model comes from the subclass, and load starts its request before the list is wired
        // up to show results.
        DisplayShowsViewModel viewModel = createViewModel();

        viewModel.load(getArguments());
        sendMessage(getTitle(), null, ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.colorAccent));
        adapter = new com.mikepenz.fastadapter.commons.adapters.FastItemAdapter<>();
        if (adapter != null) adapter.withSelectable(true);

        // The expandable extension lets header items open and close their show sub-items within
        // the same adapter.
        com.mikepenz.fastadapter.expandable.ExpandableExtension expandableExtension = new com.mikepenz.fastadapter.expandable.ExpandableExtension();
        if(adapter != null) adapter.addExtension((com.mikepenz.fastadapter.IAdapterExtension) expandableExtension);

        RecyclerView.LayoutManager layoutManager;
        layoutManager = new LinearLayoutManager(getContext());

        RecyclerView rvShows = (RecyclerView)findCachedViewById(R.id.rvShows);
        rvShows.setLayoutManager(layoutManager);

        androidx.recyclerview.widget.DividerItemDecoration divider = new androidx.recyclerview.widget.DividerItemDecoration (getContext(), androidx.recyclerview.widget.DividerItemDecoration.VERTICAL);
        divider.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(getContext(), R.drawable.div_schedule_red)));

        ((RecyclerView)findCachedViewById(R.id.rvShows)).addItemDecoration(divider);
        ((RecyclerView)findCachedViewById(R.id.rvShows)).setAdapter(adapter);

        // With the fragment as the lifecycle owner, each posted list replaces the whole adapter
        // content.
        viewModel.getItemsLiveData().observe(this, new Observer<List<IItem>>() {

            @Override
            public final void onChanged(List<IItem> items) {

                adapter.getItemAdapter().set(items);
            }
        }
        );
        viewModel.setListener(new ShowCallback() {

            @Override
            public final void onShow(Show show) {
                communication.send(
                        NavigationHandler.buildFragmentBundle(1, PlayAgainFragment.Companion.createShowArguments(show)));
            }
        }
        );

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
