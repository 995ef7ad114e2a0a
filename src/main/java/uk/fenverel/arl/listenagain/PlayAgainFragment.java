/*
 * Plays back and describes either a listen-again show or a plain show, with a play/stop button and
 * a tappable panel for the next live show. A ListenAgainViewModel, resolved lazily through Koin,
 * drives everything. onActivityCreated registers the view model's refresher with the fragment
 * lifecycle and observes five LiveData streams that fill the views. It then passes the fragment
 * arguments to restoreState and wires the two click handlers. Both detail observers go through
 * bindDetails, which builds one styled text block of title, presenter and description, and views
 * are read through an id-keyed cache cleared in onDestroyView.
 */
package uk.fenverel.arl.listenagain;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.jvm.internal.Reflection;

import org.koin.androidx.viewmodel.ext.android.LifecycleOwnerExtKt;

import uk.fenverel.arl.R;
import uk.fenverel.arl.commons.FinishListener;
import uk.fenverel.arl.commons.ImageLoader;
import uk.fenverel.arl.commons.ShakeAnimator;
import uk.fenverel.arl.commons.holders.Category;
import uk.fenverel.arl.commons.holders.ListenShow;
import uk.fenverel.arl.commons.holders.Show;
import uk.fenverel.arl.commons.ArlLog;
import uk.fenverel.arl.commons.ui.BaseFragment;
import uk.fenverel.arl.commons.util.StringExtKt;

public final class PlayAgainFragment extends BaseFragment {
  private HashMap viewCache;
  /**
   * Resolved on the first getPlayAgainViewModel call; later calls return the same instance.
   */
  private final Lazy viewModelDelegate;

  private final ListenAgainViewModel getPlayAgainViewModel() {
    // The cast matches the class given to Koin in the constructor.
    return (ListenAgainViewModel)this.viewModelDelegate.getValue();
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_play_again;
  }

  public void clearViewCache() {
    if (this.viewCache != null) {
      // Cleared in onDestroyView so views of the old hierarchy are not reused.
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
        // With no root view, null is returned and nothing is cached.
        return null;
      }

      view = root.findViewById(id);
      this.viewCache.put(id, view);
    }

    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Lets the refresher receive this fragment's lifecycle events.
    this.getLifecycle().addObserver(this.getPlayAgainViewModel().getRefresher());
    MutableLiveData<ListenShow> listenShowData = this.getPlayAgainViewModel().getListenShow();
    listenShowData.observe(this, new Observer<ListenShow>() {
      @Override
      public final void onChanged(ListenShow listenShow) {
        // A null listen show is ignored; otherwise the details are bound and the play button is
        // made visible.
        if (listenShow != null) {
          PlayAgainFragment.this.bindListenShow(listenShow);
          AppCompatImageButton btnPlayStop = (AppCompatImageButton)PlayAgainFragment.this.findCachedViewById(R.id.btnPlayStop);
          btnPlayStop.setVisibility(View.VISIBLE);
        }

      }
    });
    this.getPlayAgainViewModel().getShow().observe(this, new Observer<Show>() {
      @Override
      public final void onChanged(Show show) {
        if (show != null) {
          PlayAgainFragment.this.bindShow(show);
        }

      }
    });
    this.getPlayAgainViewModel().getNextShow().observe(this, new Observer<Show>() {
      @Override
      public final void onChanged(Show nextShow) {
        if (nextShow != null) {
          ImageLoader.loadUrl((AppCompatImageView)PlayAgainFragment.this.findCachedViewById(R.id.imgLiveShow), nextShow.getThumbnail());
          String name = StringExtKt.orEmpty(nextShow.getName());
          StringBuilder builder = new StringBuilder();
          // name is appended exactly as measured, since its length marks where the two spans meet.
          builder.append(name);
          builder.append("\n");
          builder.append(StringExtKt.orEmpty(nextShow.getSubtitle()));
          String details = builder.toString();

          SpannableString displayName = new SpannableString(details);
          // Both spans are exclusive at each edge, so text inserted at either edge is not styled.
          displayName.setSpan(new TextAppearanceSpan(PlayAgainFragment.this.getContext(), R.style.TextView_Title_2), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          // Example: name "Breakfast" and subtitle "Live" give "Breakfast\nLive", 14 characters
          // long; the title style covers 0 to 9, the content style covers 10 to 14, and the
          // newline at 9 is left unstyled.
          displayName.setSpan(new TextAppearanceSpan(PlayAgainFragment.this.getContext(), R.style.TextView_Content_SingleLine), name.length() + 1, details.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          AppCompatTextView txtLiveShowName = (AppCompatTextView)PlayAgainFragment.this.findCachedViewById(R.id.txtLiveShowName);
          txtLiveShowName.setText(displayName);
        }

      }
    });
    this.getPlayAgainViewModel().getPlaying().observe(this, new Observer<Boolean>() {
      @Override
      public final void onChanged(Boolean isCurrentShowPlaying) {
        // A null value throws when unboxed below instead of falling through to the play icon.
        AppCompatImageButton btnPlayStop;
        int icon;
        if (isCurrentShowPlaying) {
          btnPlayStop = (AppCompatImageButton)PlayAgainFragment.this.findCachedViewById(R.id.btnPlayStop);
          icon = R.drawable.ic_stop_big;
        } else {
          btnPlayStop = (AppCompatImageButton)PlayAgainFragment.this.findCachedViewById(R.id.btnPlayStop);
          icon = R.drawable.ic_play_big;
        }

        // One icon swap per change: the stop icon while the current show plays, the play icon
        // otherwise.
        btnPlayStop.setImageResource(icon);
      }
    });
    // The button is hidden as INVISIBLE, so it keeps its space in the layout. This and the
    // listen-show observer both set visibility, and whichever fires last wins.
    this.getPlayAgainViewModel().getHasListenShow().observe(this, new Observer<Boolean>() {
      @Override
      public final void onChanged(Boolean visible) {
        AppCompatImageButton btnPlayStop;
        int visibility;
        // As with the playing observer, a null value throws on unboxing.
        if (visible) {
          btnPlayStop = (AppCompatImageButton)PlayAgainFragment.this.findCachedViewById(R.id.btnPlayStop);
          visibility = View.VISIBLE;
        } else {
          btnPlayStop = (AppCompatImageButton)PlayAgainFragment.this.findCachedViewById(R.id.btnPlayStop);
          visibility = View.INVISIBLE;
        }

        btnPlayStop.setVisibility(visibility);
      }
    });
    // Runs after every observer is attached; the bundle holds either the listenShow and category
    // keys or the show key, as written by Companion.
    this.getPlayAgainViewModel().restoreState(this.getArguments());
    ((AppCompatImageButton)this.findCachedViewById(R.id.btnPlayStop)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        // The click's view parameter is ignored and the button is fetched from the cache again;
        // requireNonNull throws if no view is present.
        AppCompatImageButton btnPlayStop = (AppCompatImageButton)PlayAgainFragment.this.findCachedViewById(R.id.btnPlayStop);
        Objects.requireNonNull(btnPlayStop);
        (new ShakeAnimator(btnPlayStop)).setDuration(200).setScaleX(0.9F).setScaleY(0.9F).setFinishListener(new FinishListener() {
          // The animator is set to 200 ms and a 0.9 scale on both axes, and playListenShow is
          // called from this finish callback rather than directly on the tap.
          @Override
          public void onFinish() {
            PlayAgainFragment.this.getPlayAgainViewModel().playListenShow();
          }
        }).animate();
      }
    });
    ((ConstraintLayout)this.findCachedViewById(R.id.layLive)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        // The live panel starts the live show directly, with no animation.
        PlayAgainFragment.this.getPlayAgainViewModel().playLiveShow();
      }
    });
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Drops cached views so a recreated view hierarchy is searched afresh.
    this.clearViewCache();
  }

  /**
   * Loads img into imgShowBg and combines title, presenter and description into one styled block
   * on txtPresenterAndShowDetails, with each text part passed through orEmpty first.
   */
  private final void bindDetails(String img, String presenterName, String show, String desc) {
    ImageLoader.loadUrl((AppCompatImageView)this.findCachedViewById(R.id.imgShowBg), img);
    String presenter = StringExtKt.orEmpty(presenterName);
    String title = StringExtKt.orEmpty(show);
    // The layout is title, a newline, presenter, two newlines, then the description.
    StringBuilder details = new StringBuilder();
    details.append(title);
    details.append("\n");
    details.append(presenter);
    details.append("\n\n");
    details.append(StringExtKt.orEmpty(desc));

    String description = details.toString();
    SpannableString subtitle = new SpannableString(description);
    subtitle.setSpan(new TextAppearanceSpan(this.getContext(), R.style.TextView_Title_3), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    subtitle.setSpan(new TextAppearanceSpan(this.getContext(), R.style.TextView_Title_1), title.length() + 1, title.length() + 1 + presenter.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    // The offsets skip the separators. Example: title "Mornings", presenter "Host" and description
    // "Talk" give a 19-character string; Title_3 covers 0 to 8, Title_1 covers 9 to 13 and Content
    // covers 15 to 19, leaving the three newlines unstyled.
    subtitle.setSpan(new TextAppearanceSpan(this.getContext(), R.style.TextView_Content), title.length() + 3 + presenter.length(), description.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    AppCompatTextView txtDetails = (AppCompatTextView)this.findCachedViewById(R.id.txtPresenterAndShowDetails);
    txtDetails.setText(subtitle);
  }

  private final void bindListenShow(ListenShow show) {
    // The presenter comes from the nested show, so getShow() or getPresenter() returning null
    // throws here.
    this.bindDetails(show.getMainImage(), show.getShow().getPresenter().getName(), show.getTitle(), show.getDescription());
  }

  private final void bindShow(Show show) {
    // The show's name serves as the title line.
    this.bindDetails(show.getMainImage(), show.getPresenter().getName(), show.getName(), show.getDescription());
  }

  public static final class Companion {
    /**
     * The two builders use different keys, so a bundle carries either a listen show with its
     * category or a plain show.
     */
    public final Bundle createArguments(ListenShow show, Category category) {
      // putSerializable takes a Serializable, so ListenShow and Category must both implement it.
      Bundle bundle = new Bundle();
      bundle.putSerializable("listenShow", show);
      bundle.putSerializable("category", category);
      return bundle;
    }

    public final Bundle createShowArguments(Show show) {
      Bundle bundle = new Bundle();
      bundle.putSerializable("show", show);
      return bundle;
    }

    public final PlayAgainFragment newInstance(Bundle payload) {
      PlayAgainFragment fragment = new PlayAgainFragment();
      // This bundle becomes the arguments that onActivityCreated hands to restoreState.
      fragment.setArguments(payload);
      return fragment;
    }

    private Companion() {
    }
  }

  public static final PlayAgainFragment.Companion Companion = new PlayAgainFragment.Companion();
  private static final String TAG = ArlLog.INSTANCE.tagFor(PlayAgainFragment.class);

  public PlayAgainFragment() {
    // Koin's viewModel extension returns a Lazy; the two nulls pass no qualifier and no
    // parameters, and nothing is resolved until first use.
    this.viewModelDelegate = LifecycleOwnerExtKt.viewModel(this, Reflection.getOrCreateKotlinClass(ListenAgainViewModel.class), null, null);
  }
}
