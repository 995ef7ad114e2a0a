package uk.fenverel.arl.listenagain;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collection;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import uk.fenverel.arl.commons.ImageLoader;
import uk.fenverel.arl.commons.holders.ListenShow;

/**
 * Works on the very list passed to the constructor, not a copy, so setShows also changes the
 * caller's list.
 */
public final class ListenShowAdapter extends RecyclerView.Adapter {
  private final List<ListenShow> shows;
  private final AdapterView.OnItemClickListener onItemClickListener;

  @Override
  public int getItemCount() {
    return this.shows.size();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return (RecyclerView.ViewHolder)this.createShowHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    this.bindShow((ListenAgainViewHolder)holder, position);
  }

  /**
   * Refills in place, so the constructor's list must be mutable, and s must not be that same list
   * or clear empties it before addAll.
   */
  public final void setShows(List<ListenShow> s) {
    Intrinsics.checkParameterIsNotNull(s, "s");
    this.shows.clear();
    this.shows.addAll((Collection)s);
    this.notifyDataSetChanged();
  }

  public void bindShow(ListenAgainViewHolder holder, int position) {
    Intrinsics.checkParameterIsNotNull(holder, "holder");
    ListenShow show = (ListenShow)this.shows.get(position);
    AppCompatImageView icon = holder.getIcon();
    if (icon == null) {
      Intrinsics.throwNpe();
    }

    ImageLoader.loadUrl(icon, show.getThumbnail());
    TextView hostText = holder.getHostText();
    if (hostText == null) {
      Intrinsics.throwNpe();
    }

    hostText.setText((CharSequence)show.getTitle());
    TextView textView = holder.getSubtitleText();
    if (textView == null) {
      Intrinsics.throwNpe();
    }

    // Needs both the parent show and its presenter; a null either way throws here.
    textView.setText((CharSequence)show.getShow().getPresenter().getName());
    textView = holder.getDateText();
    if (textView == null) {
      Intrinsics.throwNpe();
    }

    textView.setText((CharSequence)show.getDate());
    textView = holder.getDateText();
    if (textView == null) {
      Intrinsics.throwNpe();
    }

    // 0 is View.VISIBLE; the date is forced visible on every bind, whatever state the holder
    // arrived in.
    if (textView.getVisibility() != 0) {
      textView = holder.getDateText();
      if (textView == null) {
        Intrinsics.throwNpe();
      }

      textView.setVisibility(0);
    }

  }

  public ListenAgainViewHolder createShowHolder(ViewGroup parent, int viewType) {
    Intrinsics.checkParameterIsNotNull(parent, "parent");
    ListenAgainViewHolder.Factory factory = ListenAgainViewHolder.Companion;
    return factory.create(parent, this.onItemClickListener);
  }

  public ListenShowAdapter(List<ListenShow> shows, OnShowClickListener onShowClickListener) {
    Intrinsics.checkParameterIsNotNull(shows, "shows");
    Intrinsics.checkParameterIsNotNull(onShowClickListener, "onShowClickListener");
    this.shows = shows;
    // The show is looked up by index at click time, so it is read from the current list.
    this.onItemClickListener = (AdapterView.OnItemClickListener)(new AdapterView.OnItemClickListener() {
      @Override
      public final void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        onShowClickListener.onShowClick((ListenShow)ListenShowAdapter.this.shows.get(index));
      }
    });
  }
}
