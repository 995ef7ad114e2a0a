/*
 * Lists listen-again shows, binding each row's thumbnail, title, presenter name and date into a
 * ListenAgainViewHolder. setShows replaces the whole content and redraws every row. A tap passes
 * the show at the tapped index to the OnShowClickListener from the constructor.
 */
package uk.fenverel.arl.listenagain;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import uk.fenverel.arl.commons.ImageLoader;
import uk.fenverel.arl.commons.holders.ListenShow;

public final class ListenShowAdapter extends RecyclerView.Adapter {
  /**
   * The caller's list is stored as given, so adapter and caller share one list.
   */
  private final List<ListenShow> shows;
  /**
   * Built once in the constructor and given to every holder created.
   */
  private final AdapterView.OnItemClickListener onItemClickListener;

  @Override
  public int getItemCount() {
    return this.shows.size();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return this.createShowHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The cast holds because createShowHolder is the only source of holders.
    this.bindShow((ListenAgainViewHolder)holder, position);
  }

  /**
   * Refills in place, so the constructor's list must be mutable, and newShows must not be that same
   * list or clear empties it before addAll.
   */
  public final void setShows(List<ListenShow> newShows) {
    this.shows.clear();
    this.shows.addAll(newShows);
    this.notifyDataSetChanged();
  }

  public void bindShow(ListenAgainViewHolder holder, int position) {
    ListenShow show = this.shows.get(position);
    ImageLoader.loadUrl(holder.getIcon(), show.getThumbnail());
    holder.getHostText().setText(show.getTitle());
    // getShow() and getPresenter() are dereferenced directly, so a show lacking either throws
    // here.
    holder.getSubtitleText().setText(show.getShow().getPresenter().getName());
    holder.getDateText().setText(show.getDate());
    // The date is forced visible on every bind, whatever state the holder arrived in.
    if (holder.getDateText().getVisibility() != View.VISIBLE) {
      holder.getDateText().setVisibility(View.VISIBLE);
    }

  }

  public ListenAgainViewHolder createShowHolder(ViewGroup parent, int viewType) {
    return ListenAgainViewHolder.Companion.create(parent, this.onItemClickListener);
  }

  public ListenShowAdapter(List<ListenShow> shows, OnShowClickListener onShowClickListener) {
    this.shows = shows;
    this.onItemClickListener = new AdapterView.OnItemClickListener() {
      @Override
      public final void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        // onShowClickListener is captured from the constructor parameter; the show is read by
        // index at tap time.
        onShowClickListener.onShowClick(ListenShowAdapter.this.shows.get(index));
      }
    };
  }
}
