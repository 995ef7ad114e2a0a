/*
 * Shows the listen-again categories as a vertical list with red dividers. onActivityCreated sets
 * up the RecyclerView, creates a CategoryAdapter and a CategoryViewModel, and appends each list
 * the view model publishes to the adapter. Tapping a category sends a navigation bundle carrying
 * it through the inherited communication object. Views are found through an id-keyed cache that
 * onDestroyView clears.
 */
package uk.fenverel.arl.listenagain;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import uk.fenverel.arl.R;
import uk.fenverel.arl.commons.holders.Category;
import uk.fenverel.arl.commons.ui.BaseFragment;
import uk.fenverel.arl.main.NavigationHandler;

public final class ListenAgainCategoriesFragment extends BaseFragment {
  private CategoryAdapter adapter;
  private CategoryViewModel viewModel;
  /**
   * Raw map from a view id to the View found for it, created on the first lookup.
   */
  private HashMap viewCache;

  public static final ListenAgainCategoriesFragment.Companion Companion = new ListenAgainCategoriesFragment.Companion();

  @Override
  public int getLayoutId() {
    return R.layout.activity_display_days_with_shows;
  }

  public void clearViewCache() {
    if (this.viewCache != null) {
      // Cleared in onDestroyView so views of a destroyed hierarchy are not handed back after the
      // view is recreated.
      this.viewCache.clear();
    }

  }

  // Looks a view up in the fragment's root view once and caches it by id.
  public View findCachedViewById(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    View view = (View)this.viewCache.get(id);
    if (view == null) {
      View root = this.getView();
      if (root == null) {
        // Before onCreateView or after onDestroyView there is no root, so null is returned and
        // nothing is cached.
        return null;
      }

      view = root.findViewById(id);
      // A null lookup result is stored too, but get then yields null again, so the next call
      // searches once more.
      this.viewCache.put(id, view);
    }

    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    sendMessage(this.getString(R.string.listen_again), null);
    RecyclerView rvShows = (RecyclerView)this.findCachedViewById(R.id.rvShows);
    // false keeps items in normal, not reversed, order.
    rvShows.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false));
    // requireNonNull throws if the fragment has no context, that is, when it is not attached.
    DividerItemDecoration divider = new DividerItemDecoration(Objects.requireNonNull(this.getContext()), DividerItemDecoration.VERTICAL);
    divider.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(this.getContext(), R.drawable.div_schedule_red)));
    RecyclerView list = (RecyclerView)this.findCachedViewById(R.id.rvShows);
    list.addItemDecoration(divider);
    // The click listener field is already set here, since field initialisers run at construction.
    this.adapter = new CategoryAdapter(this.categoryClickListener);
    list = (RecyclerView)this.findCachedViewById(R.id.rvShows);
    list.setAdapter(this.adapter);
    this.viewModel = new CategoryViewModel();
    // Each emission is appended rather than replacing earlier rows, and updates arrive only while
    // this fragment is at least started.
    this.viewModel.getCategories().observe(this, new Observer<List<Category>>() {
      @Override
      public final void onChanged(List<Category> categories) {
        ListenAgainCategoriesFragment.this.adapter.addCategories(categories);
      }
    });
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    this.clearViewCache();
  }

  private final OnCategoryClickListener categoryClickListener = new OnCategoryClickListener() {
    @Override
    public void onCategoryClick(Category category) {
      // The bundle is built from the tapped category; a null category fails createArgs' own null
      // check before anything is sent.
      ListenAgainCategoriesFragment.this.communication.send(NavigationHandler.buildFragmentBundle(2, ListenAgainFragment.Companion.createArgs(category)));
    }
  };

  public static final class Companion {
    public final ListenAgainCategoriesFragment newInstance() {
      // Takes no arguments; the categories come from the network, not from a bundle.
      return new ListenAgainCategoriesFragment();
    }

    private Companion() {
    }
  }
}
