/*
 * Feeds a RecyclerView with category rows. Each row is inflated from lay_category into a
 * ShowItemHolder and bound to the category's name and image. A tap hands the category to the
 * OnCategoryClickListener given at construction. The list only grows, through addCategories, which
 * notifies just the inserted range.
 */
package uk.fenverel.arl.listenagain;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import uk.fenverel.arl.R;
import uk.fenverel.arl.commons.ImageLoader;
import uk.fenverel.arl.commons.holders.Category;

public final class CategoryAdapter extends RecyclerView.Adapter {
  private final OnCategoryClickListener categoryClickListener;
  /**
   * Owned by the adapter and filled only by addCategories; getItemCount and the click lookup both
   * read it.
   */
  private final List<Category> categories = new ArrayList<>();

  @Override
  public int getItemCount() {
    return this.categories.size();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return this.createCategoryHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The cast holds because createCategoryHolder is the only place holders are made.
    this.bindCategory((ShowItemHolder)holder, position);
  }

  /**
   * Appends, so the same categories delivered twice appear twice. startPosition is read before
   * addAll so it marks where the new items begin, e.g. 3 held plus 2 added gives 3 and 2.
   */
  public final void addCategories(List<Category> cat) {
    int startPosition = this.categories.size();
    this.categories.addAll(cat);
    this.notifyItemRangeInserted(startPosition, cat.size());
  }

  /**
   * The row shows the category name as its title and the category image as its icon.
   */
  public void bindCategory(ShowItemHolder holder, int position) {
    Category data = this.categories.get(position);
    String title = data.getCategoryName();
    String image = data.getCategoryImage();
    ImageLoader.loadUrl(holder.getIcon(), image);
    holder.getHostText().setText(title);
  }

  public ShowItemHolder createCategoryHolder(ViewGroup parent, int viewType) {
    // attachToRoot is false because RecyclerView adds the row itself; parent is passed so the
    // row's layout params are resolved against it.
    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lay_category, parent, false);
    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
      @Override
      public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The category is looked up by position when the tap happens, so it reflects the list as
        // it is at that moment.
        CategoryAdapter.this.categoryClickListener.onCategoryClick(CategoryAdapter.this.categories.get(position));
      }
    };
    return new ShowItemHolder(itemView, listener);
  }

  public CategoryAdapter(OnCategoryClickListener categoryClickListener) {
    this.categoryClickListener = categoryClickListener;
  }
}
